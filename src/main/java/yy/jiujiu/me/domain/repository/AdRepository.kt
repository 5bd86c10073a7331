package yy.jiujiu.me.domain.repository

import yy.jiujiu.me.domain.model.AdConfig

/**
 * 广告配置仓库接口
 */
interface AdRepository {
    
    /**
     * 获取广告配置
     * @return 广告配置
     */
    suspend fun getAdConfig(): Result<AdConfig>
}
