package ct.universal.pattern.internal.core.algo.simulation;

/*
[ GENERAL ]

The tool is used to simulate the execution of a PUS-system, using a provider to get the input values, and reports the resulting messages.


[ FEATURES / LIMITATIONS ]

* Includes the generation of a simulator for a PUS-system.
*/

public interface Sim_README {}
