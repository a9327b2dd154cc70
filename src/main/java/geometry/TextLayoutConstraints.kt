package geometry

/**
 * The constraints a paragraph is laid out under. Caches compare it by identity.
 */
class TextLayoutConstraints
