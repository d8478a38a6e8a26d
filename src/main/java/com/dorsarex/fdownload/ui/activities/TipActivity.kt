/*
 * Runs a two-page intro on a ViewPager over a background image loaded with Glide, then leads
 * either back to the caller or on to MainActivity. onCreate sets the layout before loadBackground,
 * initViews and setupClickListeners, since all three look up views by id. Next-button taps and
 * page swipes both decide whether Next or Done is shown: swipes do it through the page-change
 * listener, and taps do it through currentPage and updateButtons. Done reads the backSetting
 * extra, which is captured once when the listeners are set, to choose between just finishing and
 * starting MainActivity.
 */
package com.dorsarex.fdownload.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dorsarex.fdownload.R
import com.rd.PageIndicatorView
import unnamed.AdManager
import unnamed.AppResources
import unnamed.IntroPage1Fragment
import unnamed.IntroPage2Fragment
import unnamed.TabPagerAdapter

class TipActivity : AppCompatActivity() {
    
    /**
     * Page index the Next button last moved to; it is reloaded from the pager on every tap, so
     * swipes between taps can't leave it stale.
     */
    var currentPage = 0
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a7)
        
        loadBackground()
        initViews()
        setupClickListeners()
    }
    
    private fun loadBackground() {
        Glide.with(this)
            .load(R.drawable.af)
            .into(findViewById<ImageView>(AppResources.Ids.imvBg))
    }
    
    private fun initViews() {
        setupViewPager()
    }
    
    private fun setupClickListeners() {
        // Read once here and captured by the Done listener; only the exact value "backSetting"
        // makes Done simply close this screen.
        val backSetting = intent.getStringExtra("backSetting")
        
        findViewById<TextView>(AppResources.Ids.tvNextS).setOnClickListener {
            // Starting from the pager's own item means a tap after a swipe moves one past the page
            // the user actually sees.
            currentPage = findViewById<ViewPager>(AppResources.Ids.viewPageIntro).currentItem
            // The pager holds only the two fragments added in setupViewPager, so a tap on page 0
            // gives currentPage 1 and shows the second page.
            if (currentPage < 3) {
                currentPage++
                findViewById<ViewPager>(AppResources.Ids.viewPageIntro).currentItem = currentPage
            }

            // Sets the buttons at once from currentPage; onPageSelected sets the same state when
            // the page really changes.
            updateButtons()
        }
        
        findViewById<TextView>(AppResources.Ids.txtDone).setOnClickListener {
            // When the screen was opened with that extra, Done just returns to the caller;
            // otherwise it starts MainActivity, logs the start event and finishes so that back
            // doesn't come back to the intro.
            if (backSetting == "backSetting") {
                finish()
            } else {
                // Navigate to MainActivity
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                AdManager.logEvent(this, "_it_start")
                finish()
            }
        }
    }
    
    @SuppressLint("ResourceType")
    private fun setupViewPager() {
        // The order of addFragment fixes positions 0 and 1, which onPageSelected and updateButtons
        // test.
        val adapter = TabPagerAdapter(supportFragmentManager).apply {
            addFragment(IntroPage1Fragment(), "")
            addFragment(IntroPage2Fragment(), "")
        }
        
        findViewById<ViewPager>(AppResources.Ids.viewPageIntro).adapter = adapter
        
        findViewById<ViewPager>(AppResources.Ids.viewPageIntro).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            
            override fun onPageSelected(position: Int) {
                // Keeps the dot indicator on the selected page, whether it was reached by a swipe
                // or by the Next button.
                findViewById<PageIndicatorView>(AppResources.Ids.pageIndicatorView).setSelection(position)
                
                // Position 0 shows only Next; position 1, the last page, shows only Done.
                if (position == 0) {
                    findViewById<TextView>(AppResources.Ids.tvNextS).visibility = View.VISIBLE
                    findViewById<TextView>(AppResources.Ids.txtDone).visibility = View.GONE
                }
                
                if (position == 1) {
                    findViewById<TextView>(AppResources.Ids.tvNextS).visibility = View.GONE
                    findViewById<TextView>(AppResources.Ids.txtDone).visibility = View.VISIBLE
                }
            }
            
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    
    private fun updateButtons() {
        // Only indices 0 and 1 change anything; any other value leaves the buttons as they are.
        if (currentPage == 0) {
            findViewById<TextView>(AppResources.Ids.tvNextS).visibility = View.VISIBLE
            findViewById<TextView>(AppResources.Ids.txtDone).visibility = View.GONE
        }
        
        if (currentPage == 1) {
            findViewById<TextView>(AppResources.Ids.tvNextS).visibility = View.GONE
            findViewById<TextView>(AppResources.Ids.txtDone).visibility = View.VISIBLE
        }
    }
}
