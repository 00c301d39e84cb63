/*
 * Maps every resource name to itself, so lookups use the name unchanged.
 */
package resnames;

/**
 * 资源名称映射表：ResourceUtils 先按映射后的名称查找资源，找不到时再按原名称查找。
 */
public class ResourceNames {
	/**
	 * 返回资源名称对应的映射名称；没有映射的名称原样返回（不能返回null）。
	 */
	public static String mapName(String name) {
		return name;
	}
}
