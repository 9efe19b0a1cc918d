package ct.universal.pattern.internal.core.algo.optimization;

/*\



Optimization

Target: keep only used phuns, messages and signals in a pusPhunSystem



*/
public interface Opt_README {
}
