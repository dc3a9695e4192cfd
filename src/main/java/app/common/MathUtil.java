package app.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数学工具类
 */
public class MathUtil {

    /**
     * 保留 scale 位小数,mode 为 BigDecimal 的舍入方式
     */
    public static double round(double value, int scale, int mode) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.valueOf(mode)).doubleValue();
    }
}
