package ct.universal.pattern.internal.core.algo.providers;

/*
The interfaces in this package are used by the Universal Pattern algorithm
generator to access data which is given from external sources
instead of from the input model.
*/
public interface Prv_README_Algo
{
}
