/*
 * A fixed Scope for tests, whose signals, constants, macro and sample time back the parser and
 * generator expectations of the other tests. The sample time expression is the only part a caller
 * can set, and the external functions are optional.
 */
package ct.universal.pattern;

import ct.universal.pattern.model.TimeUnit;

import java.util.List;
import java.util.Optional;

/**
 * The caller's scope of the tests: signals x (int, 32-bit signed) and y (bool), constants C = 5 and R = 2.5,
 * macro M = "x > #C", and a sample time in milliseconds (10 ms unless given).
 */
public final class ScopeS implements Scope {

  /**
   * Kept as expression text and handed out unchanged by sampleTime().
   */
  private final String                       sampleTimeMs;
  private final Optional<ExternalFunctions> externalFunctions;

  /**
   * Defaults to 10 ms and no external functions.
   */
  public ScopeS() {
    this("10");
  }

  public ScopeS(String sampleTimeMs) {
    this(sampleTimeMs, Optional.empty());
  }

  public ScopeS(String sampleTimeMs, Optional<ExternalFunctions> externalFunctions) {
    this.sampleTimeMs = sampleTimeMs;
    this.externalFunctions = externalFunctions;
  }

  /**
   * Every signal gets the same 32-bit signed integer datatype, and only the type name differs, so
   * y, named "bool", still reports 32 signed integer bits. LSB and offset are null.
   */
  private static Signal signal(String identifier, String typeName) {
    Datatype type = new Datatype() {
      public int bits() { return 32; }
      public boolean isSigned() { return true; }
      public boolean isFloat() { return false; }
      public boolean isInteger() { return true; }
      public boolean isFixedPoint() { return false; }
      public String typeName() { return typeName; }
    };
    return new Signal() {
      public String identifier() { return identifier; }
      public Datatype type() { return type; }
      public Double lsb() { return null; }
      public Double offset() { return null; }
    };
  }

  /**
   * Built once, so signals() and signal(String) return the same instances; constants and the macro
   * are built anew on each call.
   */
  private final List<Signal> signals = List.of(signal("x", "int"), signal("y", "bool"));

  @Override
  public List<Constant> constants() {
    return List.of(new Constant() {
      public String name() { return "C"; }
      public String value() { return "5"; }
    }, new Constant() {
      public String name() { return "R"; }
      public String value() { return "2.5"; }
    });
  }

  @Override
  public List<Signal> signals() {
    return signals;
  }

  @Override
  public Optional<Signal> signal(String identifier) {
    // The first signal with an equal identifier is returned; any other name, such as z, yields
    // empty.
    return signals.stream().filter(s -> s.identifier().equals(identifier)).findFirst();
  }

  @Override
  public List<Macro> macros() {
    return List.of(new Macro() {
      public String identifier() { return "M"; }
      public String expression() { return "x > #C"; }
    });
  }

  @Override
  public SampleTime sampleTime() {
    return new SampleTime() {
      public TimeUnit timeUnit() { return TimeUnit.MILLISECOND; }
      public String expression() { return sampleTimeMs; }
    };
  }

  @Override
  public Optional<ExternalFunctions> externalFunctions() {
    return externalFunctions;
  }

  @Override
  public boolean isPool() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
