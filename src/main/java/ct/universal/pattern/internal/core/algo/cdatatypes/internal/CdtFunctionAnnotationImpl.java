/*
 * Annotation object with no state; its protected constructor keeps creation inside this package.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionAnnotation;

class CdtFunctionAnnotationImpl implements CdtFunctionAnnotation {
    protected CdtFunctionAnnotationImpl() {
    }
}
