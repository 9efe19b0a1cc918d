package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Extension: prolog block encapsulating lines like 'static execStatus_Machine2_ExtOut501MainStateSet'
 * in C code
 */
public interface PcProlog extends PcTopLevel {}
