/*
 * Looks up the C function name recorded for a given function name.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

interface CgCFunctionMap {

  String getCFunctionName(String functionName);
}
