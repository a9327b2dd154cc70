package style

/**
 * The style handed to the annotated-string text element. It carries no fields yet and compares by
 * identity.
 */
class TextStyle
