/*
 * Shows a short AppIntro2 slide guide whose slides depend on an integer extra read in onCreate. A
 * value of 0 gives one slide, 1 gives three step slides and 2 gives one slide. Each slide is a
 * SliderPage with black text on a white background, wrapped into an AppIntroFragment. Pressing
 * done or skip runs the library handler and then closes the screen.
 */
package com.rest.phone.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.rest.phone.R;

public class OptSettingGuideActivity extends AppIntro2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to 0 when absent, so a caller that passes nothing sees the single
        // first slide. Any value other than 0, 1 or 2 matches no case and adds no slides at all.
        int index = getIntent().getIntExtra("BUNDLE_OPT_GUIDE", 0);
        switch (index){
            case 0:
                SliderPage slideOne = new SliderPage();
                slideOne.setTitle("后台保护");
                slideOne.setTitleColor(Color.BLACK);
                slideOne.setDescription("进入多任务页面，在禅修模式卡片右上角，点击\"锁\"图标");
                slideOne.setDescColor(Color.BLACK);
                slideOne.setImageDrawable(R.drawable.guide_task_list);
                slideOne.setBgColor(Color.WHITE);
                addSlide(AppIntroFragment.newInstance(slideOne));
                break;
            // Slides appear in the order addSlide is called, so these three blocks must stay in
            // this sequence for the steps to read first, second, third.
            case 1:
                SliderPage slideTwo = new SliderPage();
                slideTwo.setTitle("第一步");
                slideTwo.setTitleColor(Color.BLACK);
                slideTwo.setDescription("打开系统设置，进入\"电池\"设置");
                slideTwo.setDescColor(Color.BLACK);
                slideTwo.setImageDrawable(R.drawable.guide_step_1);
                slideTwo.setBgColor(Color.WHITE);
                addSlide(AppIntroFragment.newInstance(slideTwo));

                SliderPage slideThree = new SliderPage();
                slideThree.setTitle("第二步");
                slideThree.setTitleColor(Color.BLACK);
                slideThree.setDescription("找到\"启动\"设置");
                slideThree.setDescColor(Color.BLACK);
                slideThree.setImageDrawable(R.drawable.guide_step_2);
                slideThree.setBgColor(Color.WHITE);
                addSlide(AppIntroFragment.newInstance(slideThree));

                SliderPage slideFour = new SliderPage();
                slideFour.setTitle("第三步");
                slideFour.setTitleColor(Color.BLACK);
                slideFour.setDescription("找到禅修模式，打开设置，启动\"允许后台活动\"");
                slideFour.setDescColor(Color.BLACK);
                slideFour.setImageDrawable(R.drawable.guide_step_3);
                slideFour.setBgColor(Color.WHITE);
                addSlide(AppIntroFragment.newInstance(slideFour));
                break;
            case 2:
                SliderPage slideFive = new SliderPage();
                slideFive.setTitle("清理类应用设置");
                slideFive.setTitleColor(Color.BLACK);
                slideFive.setDescription("禅修模式不使用时不会在后台运行。如果你安装了清理、优化类应用，为确保禅修模式稳定运行，我们建议不清理禅修模式。");
                slideFive.setDescColor(Color.BLACK);
                slideFive.setImageDrawable(R.drawable.delete_task_list);
                slideFive.setBgColor(Color.WHITE);
                addSlide(AppIntroFragment.newInstance(slideFive));
                break;
        }

    }

    /**
     * Done and skip end the guide the same way: the library handler runs first, then finish
     * removes this screen and returns to the previous one.
     */
    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }

    /**
     * Skipping part way behaves exactly like done, with no separate handling for slides the user
     * has not seen.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }
}
