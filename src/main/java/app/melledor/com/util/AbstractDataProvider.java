package app.melledor.com.util;

/**
 * 数据提供者的公共基类
 */
public abstract class AbstractDataProvider {
}
