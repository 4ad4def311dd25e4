/*
 * Holds the current user's UserComponent and decides when to build it. checkSession creates the
 * component lazily from a stored token and username. initUserComponent builds a new one whenever
 * none exists or the username changes, then starts session services and installs the component's
 * Glide extensions and handlers into Glide. Other code reads the component through
 * getUserComponent or the public field.
 */
package net.evvotec.sip.di.application.user

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide

import java.io.InputStream

import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.preferences.ILoginPrefs
import net.evvotec.sip.domain.model.auth.Token
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.utils.glide.GlideExtensions
import net.evvotec.sip.utils.glide.GlideInitializer
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

class UserSessionManager(
    val accountRepository: IAccountRepository,
    val accountInfoRepository: IAccountInfoRepository,
    val globalStorage: IGlobalStorage,
    val loginPrefs: ILoginPrefs,
    val userComponentBuilder: UserComponent.Builder,
) {

    val logger: Logger =
        LoggerFactory.getLogger(AppSoftwareLevel.DI, AppFeature.User.Session)

    @JvmField
    var userComponent: UserComponent? = null
    /**
     * Username the current component was built for; initUserComponent compares against it to
     * decide whether to rebuild.
     */
    private var username: String? = null

    init {
        logger.debug("[UserSessionManager()]")
    }

    /**
     * Returns true as soon as a component exists, without checking the token again. Otherwise it
     * builds one only when both token and username are non-empty. Example: a stored token with an
     * empty username returns false and leaves userComponent null.
     */
    fun checkSession(): Boolean {
        logger.debug("[UserSessionManager.checkSession]")
        if (userComponent == null) {
            logger.info("[mUserComponent is null]", null)
            val token = getToken("scope.sts")
            val username = getUsername()

            val isTokenEmpty = TextUtil.isEmpty(token)
            val isUsernameEmpty = TextUtil.isEmpty(username)
            if (isTokenEmpty || isUsernameEmpty) {
                logger.info(
                    "[session check failed, isTokenEmpty:$isTokenEmpty, isUsernameEmpty:$isUsernameEmpty]",
                    null,
                )
                return false
            }
            initUserComponent(username)
        }
        return true
    }

    fun getToken(tokenSubType: String): String? {
        logger.debug("[UserSessionManager.getToken]")
        try {
            // Blocks the caller until the repository's single result arrives; an error thrown here
            // is caught below and turned into null, as is a null token.
            val token: Token? = accountRepository.getToken(tokenSubType).toBlocking().value()
            if (token != null) return token.value else logger.info(
                "[token is null for tokenSubType:$tokenSubType]",
                null,
            )
        } catch (e: Exception) {
            logger.error(e, "[geToken() failed, tokenSubType:$tokenSubType]", null)
        }
        return null
    }

    private fun getUsername(): String? {
        logger.debug("[UserSessionManager.getUsername]")
        // The repository is read only while the cached name is empty, so once a non-empty name is
        // cached, later calls return it without asking the repository again.
        if (TextUtil.isEmpty(username)) {
            username = accountInfoRepository.getUsername()
        }
        return username
    }

    fun getUserComponent(): UserComponent? {
        logger.debug("[UserSessionManager.getUserComponent]")
        return userComponent
    }

    fun initUserComponent(username: String?) {
        logger.info("[username:$username]", null)
        // Rebuilds when there is no component or the username differs from the cached one; a
        // repeat call with the same name keeps the existing component and skips all setup below.
        if (userComponent == null || !TextUtil.areEqual(username, this.username)) {
            this.username = username
            userComponent = userComponentBuilder.build()
            loginPrefs.setLoggedIn(true)

            // These three start-up calls run once for each newly built component, so a new user's
            // services start on the new graph.
            userComponent!!.getFeatureTogglesInteractor().initialize()
            userComponent!!.getRefreshTokensInteractor().startRefreshingTokens()
            userComponent!!.getCountryCodeChangeInteractor().initialize()

            // Installs the user's Glide extensions and registers their components with Glide
            val glideInitializer: GlideInitializer = userComponent!!.getGlideInitializer()
            // These are shared static fields, so the most recently built component's extensions
            // replace earlier ones for every caller of GlideExtensions.
            GlideExtensions.attachmentExtension = glideInitializer.attachmentExtension
            GlideExtensions.replyAttachmentExtension = glideInitializer.replyAttachmentExtension
            GlideExtensions.filePreviewExtension = glideInitializer.filePreviewExtension
            val glide: Glide = glideInitializer.glide
            // prepend places each handler ahead of Glide's existing ones for InputStream, Drawable
            // and Bitmap data, so these handlers are tried first.
            glide.registry.prepend(InputStream::class.java, glideInitializer.inputStreamHandler)
            glide.registry.prepend(Drawable::class.java, glideInitializer.drawableHandler)
            glide.registry.prepend(Bitmap::class.java, glideInitializer.bitmapHandler)
        }
    }
}
