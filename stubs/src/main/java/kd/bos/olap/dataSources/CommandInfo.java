// Stands in for the host platform's OLAP command: the base of the command descriptions.
package kd.bos.olap.dataSources;

public abstract class CommandInfo {
    abstract Object execute(OlapConnection conn);
}
