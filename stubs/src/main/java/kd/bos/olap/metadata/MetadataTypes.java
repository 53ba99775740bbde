// Stands in for the host platform's OLAP metadata kinds.
package kd.bos.olap.metadata;

public enum MetadataTypes {
    Cube, Member
}
