/*
 * Gathers many small callback implementations into one class, so a single object can serve as an
 * easing curve, a double transfer function, a text-inclusion test, a corner-size mapper, a length
 * counter, Firebase task continuations and transformers, an RxJava function or predicate, an XMPP
 * connection operation and a permission-result callback. The constructor's variant is the only
 * state, and every interface method branches on it independently. The same number can therefore
 * mean unrelated behaviour in different methods; for example, variant 3 sums integers in the
 * two-argument apply, uses overlap in isIncluded and bounces in transform. Any variant a method
 * does not list falls into that method's else branch.
 */
package androidx.compose.animation.core

import android.content.Context
import android.text.Editable

import androidx.activity.result.ActivityResultCallback
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.text.TextInclusionStrategy

import coil.EventListener

import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ClampedCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseAppLifecycleListener
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Predicate

import java.util.Objects
import java.util.Optional

import kotlin.Pair
import kotlin.Unit

import net.evvotec.anymeeting.common.ui.PermissionsKt
import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagersFactory
import net.evvotec.sip.data.datasource.xmpp.managers.carbons.CarbonExtensionFilter
import net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery.ServiceDiscoveryManagerWrapper
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.xmpp.QuickstartXMPPConnection

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.DomainBareJid

import rx.functions.Func1

/**
 * Shared implementation of many small callbacks; [variant] selects the behaviour of each one.
 */
class a_2(@JvmField val variant: Int) :
    Easing,
    DoubleFunction,
    TextInclusionStrategy,
    EventListener.Factory,
    ShapeAppearanceModel.CornerSizeUnaryOperator,
    TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Context>,
    Continuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    FirebaseAppLifecycleListener,
    ActivityResultCallback<Map<String, Boolean>>,
    XmppConnectionGuard.ThrowableFunction<AbstractXMPPConnection, Any?>,
    BiFunction<Any?, Any?, Any?>,
    Func1<Any?, Any?>,
    Predicate<Any?>
{

    /**
     * Casts the input to the type its variant expects, so a mismatched input throws
     * ClassCastException. Variants 17 and all unlisted ones serialize a message to a byte array;
     * 14 passes a crash report to the sender's helper.
     */
    override fun apply(input: Any?): Any? =
        when (variant) {
            14 -> DataTransportCrashlyticsReportSender.a(input as CrashlyticsReport)
            17 -> (input as MessagingClientEventExtension).toByteArray()
            else -> (input as PerfMetric).toByteArray()
        }

    /**
     * As a SuccessContinuation, this receives the previous task's result and returns a new Task
     * whose outcome becomes the outcome of the chained call.
     */
    override fun then(result: Any?): Task<Any?> =
        when (variant) {
            19 -> FirebaseRemoteConfig.d(result as ConfigContainer)
            20 -> FirebaseRemoteConfig.c(result as ConfigFetchHandler.FetchResponse)
            else -> FirebaseRemoteConfig.a(result as ConfigFetchHandler.FetchResponse)
        }

    /**
     * Variants 0 to 3 behave identically and add two boxed Ints, so 2 and 5 give 7; a null
     * argument fails the cast, and Int.MAX_VALUE plus 1 wraps to Int.MIN_VALUE.
     */
    override fun apply(p1: Any?, p2: Any?): Any? =
        when (variant) {
            0 -> {
                val intValue = p1 as Int
                (p2 as Int) + intValue
            }

            1 -> {
                val intValue = p1 as Int
                (p2 as Int) + intValue
            }

            2 -> {
                val intValue = p1 as Int
                (p2 as Int) + intValue
            }

            3 -> {
                val intValue = p1 as Int
                (p2 as Int) + intValue
            }

            else -> {
                // Every other variant keeps both character sequences in argument order, the first
                // as number and the second as code.
                val number = p1 as CharSequence
                val code = p2 as CharSequence
                Pair(number, code)
            }
        }

    /**
     * Receives the completed task itself rather than its result, so the helper can inspect failure
     * or cancellation before deciding what to return.
     */
    override fun then(task: Task<Any?>): Any? =
        when (variant) {
            13 -> DefaultFirebaseAppCheck.c(task)
            15 -> FcmBroadcastProcessor.d(task)
            else -> FcmBroadcastProcessor.c(task)
        }

    /**
     * Ignores variant: absolute corner sizes are rewrapped as ClampedCornerSize built from the
     * original's a, and every other kind passes through unchanged.
     */
    override fun apply(size: CornerSize): CornerSize {
        val layoutValue = MaskableFrameLayout.y0
        return if (size is AbsoluteCornerSize)
            ClampedCornerSize(size.a)
        else
            size
    }

    /**
     * Forwards the whole permission-to-granted map for every variant.
     */
    override fun onActivityResult(results: Map<String, Boolean>) {
        PermissionsKt.onPermissionsResult(results)
    }

    /**
     * Ignores the error and returns a fixed fallback: an empty Optional for variant 0,
     * MuteStatus.DEFAULT for 1, and false for all others.
     */
    override fun c_4(error: Any?): Any? =
        when (variant) {
            0 -> Optional.empty<Any>()
            1 -> MuteStatus.DEFAULT
            else -> false
        }

    /**
     * Ignores variant; a null Editable counts as 0 characters, otherwise the plain character count
     * is returned.
     */
    override fun countLength(s: Editable?): Int {
        val states = TextInputLayout.b4
        return s?.length ?: 0
    }

    /**
     * Each variant delegates to a different static helper, and unlisted variants use the a helper.
     */
    override fun extract(context: Context): String =
        when (variant) {
            9 -> FirebaseCommonRegistrar.b(context)
            10 -> FirebaseCommonRegistrar.c(context)
            11 -> FirebaseCommonRegistrar.d(context)
            else -> FirebaseCommonRegistrar.a(context)
        }

    /**
     * Variant 3 includes text whose bounds overlap the rect at all; other variants include it only
     * when rect contains the value returned by textBounds.d().
     */
    override fun isIncluded(textBounds: Rect, rect: Rect): Boolean =
        when (variant) {
            3 -> textBounds.overlaps(rect)
            else -> rect.contains(textBounds.d())
        }

    /**
     * Variant 3 splits the 0 to 1 range into four parabolic arcs with the same curvature and
     * rising offsets. For 0.5 the second arc applies: base is -0.04545, 7.5625 times its square is
     * 0.015625, and adding 0.75 gives 0.765625. At 1 the last arc gives 0.015625 plus 0.984375,
     * exactly 1, while 0 maps to 0. Unlisted variants return the input unchanged.
     */
    override fun transform(value: Float): Float =
        when (variant) {
            // Bounce easing
            3 -> {
                val easingValue = EasingFunctionsKt.a
                if (value < 0.36363637f)
                    7.5625f * value * value
                else if (value < 0.72727275f) {
                    val base = value - 0.54545456f
                    7.5625f * base * base + 0.75f
                } else if (value < 0.90909094f) {
                    val base = value - 0.8181818f
                    7.5625f * base * base + 0.9375f
                } else {
                    val base = value - 0.95454544f
                    7.5625f * base * base + 0.984375f
                }
            }

            else -> {
                val easing = EasingKt.a
                value
            }
        }

    /**
     * Lifecycle notification with no effect for any variant.
     */
    override fun h() = Unit

    /**
     * Runs one XMPP operation against the given connection and turns Smack failures into
     * XmppOperationException with an operation-specific message. Variants 24 and 28 both look up
     * the service JID; 24 returns it as a string or null, and 28 returns the JID object.
     */
    @Throws(XmppOperationException::class)
    override fun invoke(connection: AbstractXMPPConnection): Any? =
        when (variant) {
            24 -> {
                val carbonFilter: CarbonExtensionFilter = CommonXmppLibWrapper.carbonExtensionFilter
                val managersFactory: XmppManagersFactory = ServiceDiscoveryManagerWrapper.managersFactory
                val jid: DomainBareJid? = ServiceDiscoveryManagerWrapper.getInstanceFor(connection).findServiceJid()
                jid?.toString()
            }

            25 -> {
                val carbonFilter: CarbonExtensionFilter = CommonXmppLibWrapper.carbonExtensionFilter
                try {
                    // No initial presence is sent on quickstart connections
                    if (connection !is QuickstartXMPPConnection) {
                        connection.sendStanza(Presence(Presence.Type.available))
                    }
                } catch (e: SmackException.NotConnectedException) {
                    throw XmppOperationException("sendInitialPresence() failed", e)
                } catch (e: InterruptedException) {
                    throw XmppOperationException("sendInitialPresence() failed", e)
                }
                Unit
            }

            26 -> {
                val carbonFilter: CarbonExtensionFilter = CommonXmppLibWrapper.carbonExtensionFilter
                val managersFactory: XmppManagersFactory = ServiceDiscoveryManagerWrapper.managersFactory
                ServiceDiscoveryManagerWrapper.getInstanceFor(connection).getServiceInfo()
            }

            27 -> {
                val carbonFilter: CarbonExtensionFilter = CommonXmppLibWrapper.carbonExtensionFilter
                try {
                    // Variant 27 reports true only when k() returns a non-null value; each of its
                    // four checked exception types is wrapped with the same message.
                    ServiceDiscoveryManager.getInstanceFor(connection).k() != null
                } catch (e: XMPPException.XMPPErrorException) {
                    throw XmppOperationException("checkUploadServiceEnabled() failed", e)
                } catch (e: SmackException.NotConnectedException) {
                    throw XmppOperationException("checkUploadServiceEnabled() failed", e)
                } catch (e: SmackException.NoResponseException) {
                    throw XmppOperationException("checkUploadServiceEnabled() failed", e)
                } catch (e: InterruptedException) {
                    throw XmppOperationException("checkUploadServiceEnabled() failed", e)
                }
            }

            28 -> {
                val managersFactory: XmppManagersFactory = ServiceDiscoveryManagerWrapper.managersFactory
                ServiceDiscoveryManagerWrapper.getInstanceFor(connection).findServiceJid()
            }

            else -> MultiUserChatManager.getInstanceFor(connection)
        }

    /**
     * Variants 0 and 1 apply a piecewise curve to the magnitude, using a power above a threshold
     * and a straight line below it, then copySign restores the input's sign, so f(-x) equals
     * -f(x). In variant 1, 0.5 gives about 0.214 and -0.5 gives about -0.214. In variant 0, 0.5
     * gives about 0.735. Other variants return the value unchanged.
     */
    override fun invoke(value: Double): Double =
        when (variant) {
            0 -> {
                val values = ColorSpaces.a
                val absolute = if (value < 0.0) -value else value
                Math.copySign(
                    if (absolute >= 0.0031308049535603718)
                        (Math.pow(absolute, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    else
                        absolute / 0.07739938080495357,
                    value
                )
            }

            1 -> {
                val values = ColorSpaces.a
                val absolute = if (value < 0.0) -value else value
                Math.copySign(
                    if (absolute >= 0.04045)
                        Math.pow(0.9478672985781991 * absolute + 0.05213270142180095, 2.4)
                    else
                        0.07739938080495357 * absolute,
                    value
                )
            }

            else -> value
        }

    /**
     * Variant 0 accepts any non-null chat; variant 1 and all unlisted variants accept only
     * connected statuses, and a null status fails the cast.
     */
    override fun test(p1: Any?): Boolean =
        when (variant) {
            0 -> Objects.nonNull(p1 as Chat?)
            1 -> (p1 as ConnectionStatus).isConnected()
            else -> (p1 as ConnectionStatus).isConnected()
        }
}
