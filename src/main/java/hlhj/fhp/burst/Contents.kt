package hlhj.fhp.burst

import com.pelnelix.ventures.config.TMServerConfig

/**
 * 快报模块的常量
 */
object Contents {
    /** 图片地址前缀(服务器地址) */
    val PUBLICK_URL: String
        get() = TMServerConfig.BASE_URL
}
