// Stands in for the host platform's OLAP metadata: one member of a cube dimension.
package kd.bos.olap.metadata;

public record CubeMember(String number, String parent, String aggType) {
}
