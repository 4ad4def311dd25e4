/*
 * A bottom sheet that gets its interactor by injection in onCreate and holds its view binding only
 * between onCreateView and onDestroyView. onViewCreated wires the rating bar to the Send button:
 * the rating listener enables Send only for a rating above zero, and a click passes the bar's
 * rating to the interactor, then dismisses.
 */
package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.DialogRatingBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.interactors.call.ICallRatingInteractor
import net.evvotec.sip.ui.component.widgets.RatingBar

/**
 * Asks for a rating of the calls that just ended; Send saves it for sending and closes.
 */
class RatingDialog : BottomSheetDialogFragment() {

    /**
     * Non-null only while the view exists; onDestroyView sets it back to null so the fragment
     * holds no views after its view is destroyed.
     */
    private var binding: DialogRatingBinding? = null

    /**
     * Set in onCreate only when the activity is a HasUserComponent with a user component; the Send
     * click reads it, so it must be set by then.
     */
    @Inject
    lateinit var callRatingInteractor: ICallRatingInteractor

    /**
     * Throws IllegalStateException outside the view's lifetime, that is before onCreateView or
     * after onDestroyView.
     */
    fun requireBinding(): DialogRatingBinding = checkNotNull(binding)

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRadiusNormalTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? HasUserComponent)?.userComponent
            ?.createMainComponent(MainModule())
            ?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is stored before the root is returned, so onViewCreated can reach it through
        // requireBinding.
        return DialogRatingBinding.inflate(LayoutInflater.from(context), container, false).run {
            binding = this
            root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().ratingBar.onRatingChangedListener = RatingBar.OnRatingChangedListener { rating ->
            // Send is enabled only once at least one star is picked.
            requireBinding().sendButton.isEnabled = rating > 0
        }
        requireBinding().sendButton.setOnClickListener {
            // The rating is read from the bar at click time, so the saved value is the one on
            // screen.
            callRatingInteractor.saveCallRating(requireBinding().ratingBar.rating)
            dismiss()
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
