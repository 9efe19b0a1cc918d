package ct.universal.pattern.internal.core.algo.translation;

/** Documentation holder for the translation package. */
public interface Trn_README {}
