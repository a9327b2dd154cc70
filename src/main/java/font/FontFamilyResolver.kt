package font

/**
 * Resolves font families for text. Caches compare it by identity, so one instance is shared.
 */
class FontFamilyResolver
