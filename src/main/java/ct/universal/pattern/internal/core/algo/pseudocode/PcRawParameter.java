package ct.universal.pattern.internal.core.algo.pseudocode;

/** PcParameter with a raw parameter string. */
public interface PcRawParameter extends PcParameter {}
