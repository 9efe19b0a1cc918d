/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: keyword ids below values().length are reserved for these. The
 * stand-in knows no spelling of OBSERVATION_CYCLE_STARTED in expressions; it only keeps the
 * variable registered for it.
 */
package ct.propertyparser;

public enum SpecialSupEventKeyword {
    OBSERVATION_CYCLE_STARTED
}
