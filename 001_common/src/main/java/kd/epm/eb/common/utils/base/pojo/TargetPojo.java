package kd.epm.eb.common.utils.base.pojo;

/**
 * An element of a list and its index there.
 */
public class TargetPojo<T> {

	private T target;
	private Integer indexInteger;

	public T getTarget() {
		return target;
	}

	public TargetPojo<T> setTarget(T target) {
		this.target = target;
		return this;
	}

	public Integer getIndexInteger() {
		return indexInteger;
	}

	public TargetPojo<T> setIndexInteger(Integer indexInteger) {
		this.indexInteger = indexInteger;
		return this;
	}
}
