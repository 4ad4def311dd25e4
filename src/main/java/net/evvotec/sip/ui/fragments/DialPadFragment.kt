/*
 * Shows a phone dial pad whose buttons send key events into a DialpadEditText, with an optional
 * DTMF tone and vibration, and in keypad mode also pass each digit to the host activity's
 * ICallback. The mode setter sets which buttons are visible, which long-press handlers are
 * attached and whether the formatting watcher is on. initUi applies the stored mode once the views
 * exist, and setPhoneNumber holds on to a number set before that point. onResume reads the system
 * tone and haptic settings and creates the ToneGenerator, and onPause releases it, both under
 * toneGeneratorLock. The call button either recalls the last dialed number or hands the normalized
 * number to the callback.
 */
package net.evvotec.sip.ui.fragments

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Vibrator
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R

import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.ContactEditActivity
import net.evvotec.sip.ui.ICaller
import net.evvotec.sip.ui.component.widgets.DialpadEditText
import net.evvotec.sip.ui.mvp.presenters.DialPadPresenter
import net.evvotec.sip.ui.mvp.views.IDialPadView
import net.evvotec.sip.utils.IntentUtils
import net.evvotec.sip.utils.ui.AnimationUtil
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.PermissionActivity
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.ui.PhoneNumberFormattingTextWatcher

class DialPadFragment : BaseFragment(), IDialPadView {
    /**
     * newInstance stores the option's name as a string argument, and enableToolBarBackNavigation
     * compares that argument with the literal "ENABLE_TOOLBAR_BACK_NAVIGATION".
     */
    enum class ToolBarNavOption {
        ENABLE_TOOLBAR_BACK_NAVIGATION,
        DISABLE_TOOLBAR_BACK_NAVIGATION
    }

    /**
     * The hosting activity must implement this. onAttach casts the context to it and fails with
     * ClassCastException otherwise, and onDetach clears the reference.
     */
    interface ICallback : ICaller {
        fun onDtmfDigit(digit: Int)
        fun onDropPressed()
    }

    /**
     * Called from afterTextChanged with the field's whole current text, after any formatting, on
     * every edit.
     */
    fun interface TextChangeListener {
        fun onNumberChanged(number: String)
    }

    /**
     * Holds one of the MODE_* constants. The setter always stores the value, but until initUi has
     * assigned dropBtn it returns before touching any view; initUi then assigns mode to itself so
     * the stored value gets applied.
     */
    var mode = 0
        set(value) {
            field = value
            // dropBtn is the only nullable view, so it doubles as the check that initUi has run
            // and the lateinit views below are assigned.
            val view = dropBtn ?: return
            when (value) {
                MODE_DIALPAD -> {
                    view.visibility = View.INVISIBLE
                    // The add button appears only when there is text, and the afterTextChanged
                    // watcher keeps it in sync while typing.
                    addBtn.visibility = if (TextUtil.isEmpty(numberTextView.text)) View.INVISIBLE else View.VISIBLE
                    numberTextView.addTextChangedListener(formattingTextWatcher)
                }
                MODE_SWITCH_TO_CARRIER -> {
                    view.visibility = View.INVISIBLE
                    addBtn.visibility = View.INVISIBLE
                    // In this mode the delete button, not the add button, follows the text: hidden
                    // when empty, shown otherwise.
                    delBtn.visibility = if (TextUtil.isEmpty(numberTextView.text)) View.INVISIBLE else View.VISIBLE
                    numberTextView.setHint(R.string.dialpad_enter_mobile_number_hint)
                    numberTextView.addTextChangedListener(formattingTextWatcher)
                }
                else -> {
                    view.visibility = View.VISIBLE
                    addBtn.visibility = View.INVISIBLE
                    zeroBtn.setOnLongClickListener(null)
                    starBtn.setOnLongClickListener(null)
                    poundBtn.setOnLongClickListener(null)
                    delBtn.setOnLongClickListener(null)
                    numberTextView.removeTextChangedListener(formattingTextWatcher)
                }
            }
        }

    private lateinit var addBtn: View
    private lateinit var delBtn: View
    private var callback: ICallback? = null
    private var dropBtn: View? = null
    private var dtmfToneEnabled = false
    private lateinit var formattingTextWatcher: PhoneNumberFormattingTextWatcher
    private var hapticFeedbackEnabled = false
    private var initialNumber: String? = null
    private lateinit var numberTextView: DialpadEditText
    private lateinit var poundBtn: View
    private var shown = false
    private lateinit var starBtn: View
    private var textCallback: TextChangeListener? = null
    private var toneGenerator: ToneGenerator? = null
    /**
     * Guards toneGenerator, which playTone uses while onPause may release it and onResume may
     * recreate it.
     */
    private val toneGeneratorLock: Any = Any()
    private lateinit var vibrator: Vibrator
    private var toolBarBackNavigationEnabled = false
    private val onPhoneChangedListener: PhoneNumberFormattingTextWatcher.OnPhoneChangedListener? = null
    private lateinit var zeroBtn: View
    /**
     * Dispatches by view id. Each digit, star and pound button runs the same three steps with one
     * value: playTone, keyPressed, then sendDtmf. For example, eightBtn passes 8 to both the tone
     * and the DTMF callback, starBtn passes 10 and poundBtn passes 11.
     */
    private val btnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.add_btn -> {
                    // The number is formatted once here and used by both contact paths below.
                    val phoneNumber = PhoneUtils.formatForContact(numberTextView.text.toString())
                    val activity = activity
                    // Hosts that are a PermissionActivity open the app's own contact editor after
                    // the contacts permission is granted. The return keeps the system insert
                    // intent below from also starting.
                    if (activity is PermissionActivity) {
                        runActionWithContactsPermission(object : BasePermissionsManager.PermissionAction {
                            override fun onPermissionGranted() {
                                startActivity(ContactEditActivity.createPersonalContactIntent(activity, phoneNumber))
                            }

                            override fun onPermissionDenied() {
                                ToastExt.show(activity, R.string.permission_explanation_contacts, Toast.LENGTH_LONG)
                            }
                        })
                        return
                    }
                    // Other hosts get the system's insert-contact screen. The phone extra is added
                    // only when the formatted number is non-empty.
                    val context = view.context
                    val intent = Intent(Intent.ACTION_INSERT)
                    intent.type = "vnd.android.cursor.dir/raw_contact"
                    if (!TextUtil.isEmpty(phoneNumber)) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber)
                    }
                    IntentUtils.startActivitySafely(context, intent)
                }
                R.id.callBtn -> dialBtnPressed()
                R.id.delBtn -> {
                    // In dialpad and carrier modes delete removes one character through a DEL key
                    // event, while in keypad mode it clears the whole field. The DTMF value is
                    // sent either way, but sendDtmf forwards it only in keypad mode.
                    if (mode == MODE_DIALPAD || mode == MODE_SWITCH_TO_CARRIER) {
                        keyPressed(KeyEvent.KEYCODE_DEL)
                    } else {
                        clearDialed()
                    }
                    sendDtmf(16)
                }
                R.id.drop_btn -> {
                    // Does nothing when no callback is attached, for example after onDetach.
                    val iCallback = callback
                    if (iCallback != null) {
                        iCallback.onDropPressed()
                    }
                }
                R.id.eightBtn -> {
                    playTone(8)
                    keyPressed(KeyEvent.KEYCODE_8)
                    sendDtmf(8)
                }
                R.id.fiveBtn -> {
                    playTone(5)
                    keyPressed(KeyEvent.KEYCODE_5)
                    sendDtmf(5)
                }
                R.id.fourBtn -> {
                    playTone(4)
                    keyPressed(KeyEvent.KEYCODE_4)
                    sendDtmf(4)
                }
                R.id.nineBtn -> {
                    playTone(9)
                    keyPressed(KeyEvent.KEYCODE_9)
                    sendDtmf(9)
                }
                R.id.oneBtn -> {
                    playTone(1)
                    keyPressed(KeyEvent.KEYCODE_1)
                    sendDtmf(1)
                }
                R.id.poundBtn -> {
                    playTone(11)
                    keyPressed(KeyEvent.KEYCODE_POUND)
                    sendDtmf(11)
                }
                R.id.sevenBtn -> {
                    playTone(7)
                    keyPressed(KeyEvent.KEYCODE_7)
                    sendDtmf(7)
                }
                R.id.sixBtn -> {
                    playTone(6)
                    keyPressed(KeyEvent.KEYCODE_6)
                    sendDtmf(6)
                }
                R.id.starBtn -> {
                    playTone(10)
                    keyPressed(KeyEvent.KEYCODE_STAR)
                    sendDtmf(10)
                }
                R.id.threeBtn -> {
                    playTone(3)
                    keyPressed(KeyEvent.KEYCODE_3)
                    sendDtmf(3)
                }
                R.id.twoBtn -> {
                    playTone(2)
                    keyPressed(KeyEvent.KEYCODE_2)
                    sendDtmf(2)
                }
                R.id.zeroBtn -> {
                    playTone(0)
                    keyPressed(KeyEvent.KEYCODE_0)
                    sendDtmf(0)
                }
            }
        }
    }

    // Long presses enter the special dial characters: "+" on zero, pause (",") on star, wait (";") on pound
    private val btnLongClickListener = View.OnLongClickListener { view ->
        var result = true
        // Returning false reports the long press as not handled. With an empty field, star and
        // pound return false and insert nothing, so a pause or wait can't start a number; zero
        // always inserts, and delete clears without a tone.
        when (view.id) {
            R.id.delBtn -> clearDialed()
            R.id.poundBtn -> if (numberTextView.text.isNotEmpty()) {
                playTone(11)
                keyPressed(KeyEvent.KEYCODE_SEMICOLON)
            } else {
                result = false
            }
            R.id.starBtn -> if (numberTextView.text.isNotEmpty()) {
                playTone(10)
                keyPressed(KeyEvent.KEYCODE_COMMA)
            } else {
                result = false
            }
            R.id.zeroBtn -> {
                playTone(0)
                keyPressed(KeyEvent.KEYCODE_PLUS)
            }
            else -> result = false
        }
        result
    }

    @InjectPresenter
    lateinit var dialPadPresenter: DialPadPresenter

    /**
     * Same as animateShow(0): the pad starts sliding at once and the rows follow after their fixed
     * offsets.
     */
    fun animateShow() {
        animateShow(0)
    }

    /**
     * Slides the whole pad up, then each row in turn, starting delay ms later. The extra delays are
     * 25, 50, 75, 100 and 125 ms. For example, with delay 100 row 1 starts at 125 ms and the drop
     * button at 225 ms.
     */
    fun animateShow(delay: Long) {
        // Without a view nothing animates, and shown keeps its previous value.
        val view = view ?: return
        val rowIds = intArrayOf(R.id.btn_row1, R.id.btn_row2, R.id.btn_row3, R.id.btn_row4, R.id.drop_btn)
        // The pad and each row start this many pixels below their place and slide back to offset
        // 0.
        val dimension = view.resources.getDimensionPixelSize(R.dimen.dial_pad_anim_size).toFloat()
        val rowDelays = longArrayOf(25, 50, 75, 100, 125, 125)
        AnimationUtil.slideVertically(view, dimension, 0.0f, delay, null)
        // Covers exactly the five ids in rowIds.
        for (i in 0..4) {
            AnimationUtil.slideVertically(view.findViewById<View>(rowIds[i]), dimension, 0.0f, delay + rowDelays[i], null)
        }
        // shown becomes true as soon as the animations are scheduled, not when they finish.
        shown = true
    }

    /**
     * Vibrates and clears only when there is text, so a clear on an empty field does nothing at
     * all.
     */
    private fun clearDialed() {
        if (!TextUtil.isEmpty(numberTextView.text.toString())) {
            if (hapticFeedbackEnabled) {
                vibrator.vibrate(50)
            }
            numberTextView.setText(EMPTY_NUMBER)
        }
    }

    /**
     * Called from onCreate. The flag may already be true from the XML attribute read in onInflate;
     * otherwise the fragment argument decides. Once it is true, the toolbar's up arrow is shown.
     */
    private fun enableToolBarBackNavigation() {
        val arguments = arguments
        if (!toolBarBackNavigationEnabled && arguments != null) {
            toolBarBackNavigationEnabled = "ENABLE_TOOLBAR_BACK_NAVIGATION" == arguments.getString(ARG_ENABLE_TOOLBAR_BACK_NAVIGATION)
        }
        if (toolBarBackNavigationEnabled) {
            setHomeAsUpEnabled(true)
        }
    }

    /**
     * Feeds a single ACTION_DOWN event to the edit text, so the key's character, or the deletion,
     * is handled by the field itself at its cursor.
     */
    private fun keyPressed(keyCode: Int) {
        if (hapticFeedbackEnabled) {
            vibrator.vibrate(50)
        }
        numberTextView.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    }

    /**
     * Plays nothing when the dialing-tone setting is off, when the ringer is silent or on vibrate,
     * or when toneGenerator is null (not yet created, failed to create, or released in onPause).
     * Otherwise the value goes straight to startTone for TONE_LENGTH_MS, 150 ms.
     */
    private fun playTone(tone: Int) {
        if (!dtmfToneEnabled) {
            return
        }
        // activity!! throws if the fragment is detached when a key is pressed.
        val ringerMode = (activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
        if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return
            }
            synchronized(toneGeneratorLock) {
                if (toneGenerator != null) {
                    toneGenerator!!.startTone(tone, TONE_LENGTH_MS)
                }
            }
        }
    }

    /**
     * Mode 1 is MODE_KEYPAD, so digits reach the callback only during keypad use; in other modes
     * they only edit the field.
     */
    private fun sendDtmf(digit: Int) {
        if (mode == 1) {
            val iCallback = callback
            if (iCallback != null) {
                iCallback.onDtmfDigit(digit)
            }
        }
    }

    /**
     * Slides the pad down by its own height, from offset 0 so it ends fully below its place. The
     * listener lets the caller act when the slide ends; shown turns false at once.
     */
    fun animateHide(listener: Animator.AnimatorListener?) {
        val view = view ?: return
        AnimationUtil.slideVertically(view, 0.0f, view.height.toFloat(), 0, listener)
        shown = false
    }

    override fun clearHintOnClickInNumber(clearHint: Boolean) {
        numberTextView.setClearHintOnClick(clearHint)
    }

    /**
     * An empty field is filled with the last dialed number and the cursor moved to the end,
     * without calling, so a second press then dials it. A non-empty field stores the SEARCH
     * analytics value, then passes the normalized number to the callback. Nothing happens with
     * text but no callback.
     */
    fun dialBtnPressed() {
        val iCallback: ICaller? = callback
        if (numberTextView.length() == 0) {
            numberTextView.setText(CallScapeApp.instance.getLastDialedNumber())
            numberTextView.setSelection(numberTextView.text.length)
        } else if (iCallback != null) {
            dialPadPresenter.analyticsParametersStorageHelper.store(ParamValues.SEARCH)
            iCallback.notifyCallStateChanged(PhoneUtils.normalizeNumber(numberTextView.text.toString()), null)
        }
    }

    fun getPhoneNumber(): String {
        // A null result from normalizeNumber becomes an empty string.
        return PhoneUtils.normalizeNumber(numberTextView.text.toString()).orEmpty()
    }

    /**
     * Order matters: numberTextView and formattingTextWatcher are assigned before `mode = mode`,
     * and the lateinit buttons before it too, because the setter uses all of them. setPhoneNumber
     * runs last, once the field can take text.
     */
    override fun initUi(view: View, bundle: Bundle?) {
        numberTextView = view.findViewById(R.id.numberText)
        formattingTextWatcher = PhoneNumberFormattingTextWatcher(onPhoneChangedListener, false)
        view.findViewById<View>(R.id.oneBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.twoBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.threeBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.fourBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.fiveBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.sixBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.sevenBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.eightBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.nineBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.starBtn).setOnClickListener(btnClickListener)
        view.findViewById<View>(R.id.poundBtn).setOnClickListener(btnClickListener)
        zeroBtn = view.findViewById<View>(R.id.zeroBtn).apply { setOnClickListener(btnClickListener) }
        starBtn = view.findViewById<View>(R.id.starBtn).apply { setOnClickListener(btnClickListener) }
        poundBtn = view.findViewById<View>(R.id.poundBtn).apply { setOnClickListener(btnClickListener) }
        delBtn = view.findViewById<View>(R.id.delBtn).apply { setOnClickListener(btnClickListener) }
        dropBtn = view.findViewById<View>(R.id.drop_btn).apply { setOnClickListener(btnClickListener) }
        addBtn = view.findViewById<View>(R.id.add_btn).apply { setOnClickListener(btnClickListener) }
        zeroBtn.setOnLongClickListener(btnLongClickListener)
        starBtn.setOnLongClickListener(btnLongClickListener)
        poundBtn.setOnLongClickListener(btnLongClickListener)
        delBtn.setOnLongClickListener(btnLongClickListener)
        // Runs on every edit, including setText calls from setPhoneNumber and clearDialed, so the
        // add or delete button always follows the current text.
        numberTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                textCallback?.onNumberChanged(editable.toString())
                if (mode == MODE_DIALPAD) {
                    addBtn.visibility = if (editable.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
                if (mode == MODE_SWITCH_TO_CARRIER) {
                    delBtn.visibility = if (editable.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        })
        // Reruns the setter now that dropBtn is set, applying any mode assigned before the view
        // existed.
        mode = mode
        // Applies a number that setPhoneNumber stored before the view existed; a null here is
        // ignored.
        setPhoneNumber(initialNumber)
    }

    fun isShown(): Boolean {
        return shown
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that doesn't implement ICallback fails at attach time, with a message naming
            // the context.
            callback = context as ICallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement DialPadFragment.ICallback")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
        enableToolBarBackNavigation()
        // Obtained in onCreate, before any button can be pressed; keyPressed and clearDialed rely
        // on it whenever haptic feedback is on.
        vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_dialpad, viewGroup, false)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Reads the boolean at index 0 of the DialPadFragment styleable, defaulting to false, when the
     * fragment comes from XML. The check keeps a true value from being overwritten.
     */
    override fun onInflate(context: Context, attrs: AttributeSet, bundle: Bundle?) {
        super.onInflate(context, attrs, bundle)
        if (!toolBarBackNavigationEnabled) {
            val typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attrs, net.evvotec.sip.R.styleable.DialPadFragment)
            toolBarBackNavigationEnabled = typedArrayObtainStyledAttributes.getBoolean(0, false)
            typedArrayObtainStyledAttributes.recycle()
        }
    }

    /**
     * Releases the generator whenever the fragment pauses, so playTone finds null until onResume
     * creates a new one.
     */
    override fun onPause() {
        super.onPause()
        synchronized(toneGeneratorLock) {
            if (toneGenerator != null) {
                toneGenerator!!.release()
                toneGenerator = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Settings are read again on each resume, so changes made while away take effect. A
        // missing setting counts as 1, that is, enabled.
        dtmfToneEnabled = Settings.System.getInt(activity!!.contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1
        hapticFeedbackEnabled = Settings.System.getInt(activity!!.contentResolver, "haptic_feedback_enabled", 1) == 1
        synchronized(toneGeneratorLock) {
            if (toneGenerator == null) {
                try {
                    // Construction can throw a RuntimeException; it is swallowed and the generator
                    // stays null, so keys just play no tone.
                    toneGenerator = ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME)
                } catch (e: RuntimeException) {
                }
            }
        }
    }

    /** The user session's component from the hosting activity (null without a session). */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    /**
     * Moxy calls this through DialPadFragmentPresentersBinder. The component is null when the host
     * has no user session.
     */
    @ProvidePresenter
    fun provideDialPadPresenter(): DialPadPresenter {
        return DialPadPresenter(userComponent)
    }

    fun setOnTextChangeListener(textCallback: TextChangeListener?) {
        this.textCallback = textCallback
    }

    /**
     * A null or empty number is ignored and doesn't clear the field. Before initUi the number is
     * only stored for later, and afterwards the stored copy is dropped and the cursor is placed at
     * the end of the text.
     */
    fun setPhoneNumber(number: String?) {
        if (TextUtil.isEmpty(number)) {
            return
        }
        if (!this::numberTextView.isInitialized) {
            initialNumber = number
            return
        }
        initialNumber = null
        numberTextView.setText(number)
        numberTextView.setSelection(numberTextView.text.length)
    }

    companion object {
        private const val ARG_ENABLE_TOOLBAR_BACK_NAVIGATION = "arg.ARG_ENABLE_TOOLBAR_BACK_NAVIGATION"
        private const val DIAL_TONE_STREAM_TYPE = 8
        private const val EMPTY_NUMBER = ""
        const val MODE_DIALPAD = 0
        const val MODE_KEYPAD = 1
        const val MODE_SWITCH_TO_CARRIER = 2
        const val TAG = "DialPadFragment"
        private const val TONE_LENGTH_MS = 150
        private const val TONE_RELATIVE_VOLUME = 80
        /**
         * Equals the 50 ms passed to vibrate in keyPressed and clearDialed.
         */
        const val VIBRATE_DURATION = 50

        @JvmStatic
        fun newInstance(option: ToolBarNavOption): DialPadFragment {
            val dialPadFragment = DialPadFragment()
            val bundle = Bundle()
            bundle.putString(ARG_ENABLE_TOOLBAR_BACK_NAVIGATION, option.name)
            dialPadFragment.arguments = bundle
            return dialPadFragment
        }
    }
}
