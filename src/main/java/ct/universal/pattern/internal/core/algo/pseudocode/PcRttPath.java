package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Extension: path of run-time-type variable. In .cpp/C: "[...]_nr-&gt;StateNet.Regular.State[4].ActState"
 * In .py: "[...][qname]['nr']['stateNet']['regular']['states'][4]['actState']"
 * Similar to {@link PcVariable}, but with attributes/properties, elements, etc.
 */
public interface PcRttPath extends PcExpression {}
