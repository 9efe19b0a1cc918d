/*
 * Holds a function's annotation, return type and parameter types, with no setters. The constructor
 * checks the annotation and the return type with Check.checkNotNull. It copies the parameter
 * array, and getCopyOfParameterTypes returns a new copy on each call, so neither the caller's
 * array nor a returned one shares storage with the signature.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionAnnotation;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.util.Check;

class CdtFunctionSignatureImpl implements CdtFunctionSignature {

    private final CdtFunctionAnnotation functionAnnotation;
    private final CdtBasicType returnType;
    private final CdtBasicType[] parameterTypes;

    protected CdtFunctionSignatureImpl(CdtFunctionAnnotation functionAnnotation,
                                       CdtBasicType returnType,
                                       CdtBasicType ... parameterTypes) {
        Check.checkNotNull(functionAnnotation);
        Check.checkNotNull(returnType);
        this.functionAnnotation = functionAnnotation;
        this.returnType = returnType;
        // A null array fails on length here. The elements are copied as given and are not checked,
        // so a null parameter type is stored.
        this.parameterTypes = new CdtBasicType[parameterTypes.length];
        for (int i = 0;i < parameterTypes.length;i++) {
            this.parameterTypes[i] = parameterTypes[i];
        }
    }

    @Override
    public CdtFunctionAnnotation getAnnotation() {
        return functionAnnotation;
    }

    @Override
    public CdtBasicType getReturnType() {
        return returnType;
    }

    @Override
    public CdtBasicType[] getCopyOfParameterTypes() {
        // A fresh array is made on each call, so a caller that edits the result leaves this
        // signature unchanged.
        final CdtBasicType[] parameterTypesTmp = new CdtBasicType[parameterTypes.length];
        for (int i = 0;i < parameterTypes.length;i++) {
            parameterTypesTmp[i] = parameterTypes[i];
        }
        return parameterTypesTmp;
    }

    @Override
    public int getNumberOfParameters() {
        return parameterTypes.length;
    }

    @Override
    public CdtBasicType getParameterType(int index) {
        // Direct indexing: an index outside 0 to getNumberOfParameters() minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return parameterTypes[index];
    }
}
