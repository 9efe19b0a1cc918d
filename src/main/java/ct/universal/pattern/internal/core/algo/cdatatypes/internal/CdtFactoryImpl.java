/*
 * Creates the cdatatypes objects: empty function annotations, function signatures built from an
 * array or a list of parameter types, and builders for variable and function tables. The list
 * overload copies the list into an array in order and hands it to the varargs overload. Each
 * builder keeps this factory and uses it to make its signatures.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionAnnotation;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncsBuilder;

import java.util.List;

public class CdtFactoryImpl implements CdtFactory {

    @Override
    public CdtFunctionAnnotation createFunctionAnnotation() {
        return new CdtFunctionAnnotationImpl();
    }

    @Override
    public CdtFunctionSignature createFunctionSignature(CdtFunctionAnnotation annotation, CdtBasicType returnType, CdtBasicType ... parameterTypes) {
        return new CdtFunctionSignatureImpl(annotation, returnType, parameterTypes);
    }

    @Override
    public CdtFunctionSignature createFunctionSignature(CdtFunctionAnnotation annotation, CdtBasicType returnType, List<CdtBasicType> parameterTypes) {
        // A null list fails here on size(). An empty list gives a zero-length array, which makes a
        // signature with no parameters.
        final int numberOfParameterTypes = parameterTypes.size();
        final CdtBasicType[] parameterTypesTmp = new CdtBasicType[numberOfParameterTypes];
        for (int i = 0;i < numberOfParameterTypes;i++) {
            parameterTypesTmp[i] = parameterTypes.get(i);
        }
        return createFunctionSignature(annotation, returnType, parameterTypesTmp);
    }

    @Override
    public CdtVarsAndFuncsBuilder createVarsAndFuncsBuilder() {
        // The builder receives this factory so that its addFunction overloads with annotation and
        // types build signatures through it.
        return new CdtVarsAndFuncsBuilderImpl(this);
    }
}
