/*
 * Pages come from two string arrays through GuidePagerAdapter. A page-change listener swaps skip
 * for start on the last page, and both buttons end in finishGuide.
 */
package com.rest.phone.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.tencent.mmkv.MMKV;

/**
 * 首次使用引导
 * <p>
 * A few pages on what the app does. Skip, or start on the last page, records that the guide was
 * seen (SP_IS_FIRST, which SplashActivity reads) and opens the main screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager pager;
    public View skipButton;
    public View startButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        pager = findViewById(R.id.guide_pager);
        skipButton = findViewById(R.id.guide_skip);
        startButton = findViewById(R.id.guide_start);
    }

    @Override
    public void initListeners() {
        // The two arrays must line up: getCount uses titles, and each page indexes descriptions at
        // the same position, so descriptions must be at least as long.
        final String[] titles = getResources().getStringArray(R.array.guide_titles);
        final String[] descriptions = getResources().getStringArray(R.array.guide_descriptions);
        pager.setAdapter(new GuidePagerAdapter(titles, descriptions));
        // onPageSelected fires only on page changes, so the buttons' state on the first page comes
        // from the layout.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // E.g. with 4 titles, page 3 shows start and hides skip; moving back to page 2
                // shows skip again.
                boolean last = position == titles.length - 1;
                startButton.setVisibility(last ? View.VISIBLE : View.GONE);
                skipButton.setVisibility(last ? View.GONE : View.VISIBLE);
            }
        });
        skipButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finishGuide();
    }

    public void finishGuide() {
        // Written before leaving, so the next launch no longer counts as a first run.
        MMKV.defaultMMKV().encode("SP_IS_FIRST", false);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the guide from the back stack, so back from MainActivity does not
        // return to it.
        finish();
    }

    /**
     * One page a title and its description.
     */
    public static class GuidePagerAdapter extends PagerAdapter {
        public final String[] titles;
        public final String[] descriptions;

        public GuidePagerAdapter(String[] titles, String[] descriptions) {
            this.titles = titles;
            this.descriptions = descriptions;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide_page, container, false);
            ((TextView) page.findViewById(R.id.guide_page_title)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.guide_page_desc)).setText(descriptions[position]);
            // The adapter adds the page itself because it was inflated with attachToRoot false.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
