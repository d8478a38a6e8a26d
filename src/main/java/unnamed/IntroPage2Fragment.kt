/*
 * Shows the second intro page, built like the first: it inflates the layout, then lets Glide load
 * a drawable into the page's image view.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R

class IntroPage2Fragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.ba, container, false)

        // Glide.with on the activity ties this load to the activity's lifecycle, and activity!!
        // throws if the fragment is not attached.
        Glide.with(activity!!)
            .load(R.drawable.du)
            .into(rootView.findViewById<ImageView>(AppResources.Ids.imgIntro2))

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
