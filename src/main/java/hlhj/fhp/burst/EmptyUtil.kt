package hlhj.fhp.burst

/**
 * 判空工具
 */
object EmptyUtil {
    /**
     * True for a null or empty string.
     */
    @JvmStatic
    fun isStringNull(s: String?): Boolean = s == null || s.isEmpty()
}
