package kd.epm.eb.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

import org.apache.commons.lang3.StringUtils;

/**
 * Rules a member must meet to live in a cube.
 */
public class CubeUtils {

    private static final CubeUtils INSTANCE = new CubeUtils();

    private CubeUtils() {}

    public static CubeUtils get() {
        return INSTANCE;
    }

    /**
     * The member number is the member's key in the cube's cell coordinates, and import workbooks
     * write members as "number@name": so it may be neither blank nor hold '@'.
     */
    public void checkMember(DynamicObject member) {
        String number = member.getString("number");
        if (StringUtils.isBlank(number) || number.contains("@")) {
            throw new KDBizException(ResManager.loadResFormat("成员编码“%1”不能用于多维立方体：为空或含有“@”。",
                    "CubeUtils_0", "epm-eb-common", number));
        }
    }
}
