/*
 * Entry point for building C data-type descriptions: createFactory returns a new CdtFactoryImpl on
 * each call. The factory creates function annotations, function signatures, and builders for
 * variables and functions. The two createFunctionSignature overloads take the parameter types
 * either as varargs or as a list.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes;

import ct.universal.pattern.internal.core.algo.cdatatypes.internal.CdtFactoryImpl;

import java.util.List;

public interface CdtFactory {

      public static CdtFactory createFactory() {
            return new CdtFactoryImpl();
      }

      public CdtFunctionAnnotation createFunctionAnnotation();

      public CdtFunctionSignature createFunctionSignature(CdtFunctionAnnotation annotation,
                  CdtBasicType returnType,
                  CdtBasicType... parameterTypes);

      public CdtFunctionSignature createFunctionSignature(CdtFunctionAnnotation annotation,
                  CdtBasicType returnType,
                  List<CdtBasicType> parameterTypes);

      public CdtVarsAndFuncsBuilder createVarsAndFuncsBuilder();

}
