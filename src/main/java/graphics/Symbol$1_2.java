package graphics;

/**
 * Declares no fields, constructors or methods beyond the implicit defaults.
 */
class Symbol$1_2 {
}
