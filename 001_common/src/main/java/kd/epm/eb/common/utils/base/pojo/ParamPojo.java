package kd.epm.eb.common.utils.base.pojo;

/**
 * An argument array kept as one object.
 */
public class ParamPojo {

	private final Object[] objectArray;

	public ParamPojo(Object... objectArray) {
		this.objectArray = objectArray;
	}

	public Object[] getObjectArray() {
		return objectArray;
	}
}
