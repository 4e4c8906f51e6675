package util;

/**
 * Marks the classes of the library's data model; it declares no members.
 */
public interface Constant {
}
