/*
 * Describes a C function by its annotation, return type and parameter types, which can be read all
 * at once or one index at a time.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes;

public interface CdtFunctionSignature {

      public CdtFunctionAnnotation getAnnotation();

      public CdtBasicType getReturnType();

      public CdtBasicType[] getCopyOfParameterTypes();

      public int getNumberOfParameters();

      public CdtBasicType getParameterType(int index);

}
