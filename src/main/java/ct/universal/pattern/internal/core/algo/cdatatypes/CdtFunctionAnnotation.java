package ct.universal.pattern.internal.core.algo.cdatatypes;

/**
 * Opaque marker; instances come from CdtFactory.createFunctionAnnotation.
 */
public interface CdtFunctionAnnotation {

      // Don't define the interface.

}
