/*
 * Gives an observer's directory and files, its step function name, and untyped coverage goals per
 * step call.
 */
package ct.universal.pattern.obs.stos;

import java.io.File;
import java.util.List;

public interface UpObserver {

  File getDirectory();

  List<File> getFiles();

  String getStepFunctionName();

  Object getCoverageGoals(Object stepFunctionCall);


}
