// Stands in for the host platform's OLAP command actions.
package kd.bos.olap.common;

public enum CommandTypes {
    create, update, save, query
}
