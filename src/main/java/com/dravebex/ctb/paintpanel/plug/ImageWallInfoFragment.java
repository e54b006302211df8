/*
 * Shows one work from a list passed in the Intent, with its comment, praise and voice lists, and
 * moves along that list on horizontal flings. newIntent packs the list and the start position.
 * onCreate unpacks the list, wires the header, tabs and gesture detector, and then calls show, the
 * one entry point for a work: it stops any audio, refills the header, makes three fresh adapters
 * and starts GetDataTask. dto and position describe the current work, while audioPlay and voiceRun
 * track playback, so that at most one play-all and one single voice run at a time.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.UserinfoActivity;
import com.dravebex.ctb.paintpanel.adapter.DiscuzPraiseAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsPraiseDto;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.DiscuzVoiceService;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.helper.ImageLoadHelper;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.task.LoadUserIconTask;
import com.dravebex.ctb.paintpanel.task.PlayThread;
import com.dravebex.ctb.paintpanel.util.AudioPlay;
import com.dravebex.ctb.paintpanel.util.DateUtilExt;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 作品页（一个 Activity）：显示列表中 position 处的作品（图片、名称、作者、时间、点赞数），
 * 下面通过 DiscuzPraiseAdapter 列出它的评论、点赞和语音评论，用表头的三个选项切换。
 * 点头像进入该用户主页；语音行的播放按钮播放那条语音，再点停止；“播放全部”用 AudioPlay
 * 播放作品的全部语音，再点停止。左右滑动翻到列表中的下一个（向左）或上一个（向右）作品。
 */
public class ImageWallInfoFragment extends AbstractFragmentActivity implements
        DiscuzPraiseAdapter.OnDiscuzPraiseItemClickListener {

    private static final String TAG = "ImageWallInfoFragment.class";

    /** 评论、点赞各取第一页的条数 */
    private static final int LIST_COUNT = 100;

    /**
     * The whole list is kept so that flings can step through it; position is the index of dto
     * within it.
     */
    private List<CtblastsInfoDto> list;
    private int position;
    private CtblastsInfoDto dto;
    private View header;
    private RadioGroup tabs;
    private GestureDetector gesture;
    private ListView listView;
    // DiscuzPraiseAdapter 的 type：0 评论，1 点赞，2 语音
    private DiscuzPraiseAdapter<CtDiscussDto> discuzAdapter;
    private DiscuzPraiseAdapter<CtblastsPraiseDto> praiseAdapter;
    private DiscuzPraiseAdapter<CtDiscuzVoiceRecodDto> voiceAdapter;

    private Button playAllBtn;
    /** 正在“播放全部”时不为空 */
    private AudioPlay audioPlay;
    /** 正在播放的单条语音及其地址 */
    private PlayThread voiceRun;
    /**
     * Compared with a tapped row's URL to tell a second tap on the playing voice from a tap on
     * another one.
     */
    private String voiceUrl;

    /**
     * The list travels as a Parcelable ArrayList (CtblastsInfoDto.writeToParcel).
     */
    public static Intent newIntent(int position, List<CtblastsInfoDto> list) {
        Bundle bundle = new Bundle();
        bundle.putInt(PaintConst.MainExtra.IMAGE_POSITION, position);
        // Copied into an ArrayList because putParcelableArrayList takes that type; every element
        // must be Parcelable.
        bundle.putParcelableArrayList(PaintConst.MainExtra.INFOS_LIST, new ArrayList<CtblastsInfoDto>(list));
        Intent intent = new Intent(MainApplication.getInstance(), ImageWallInfoFragment.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wall_info);

        Bundle bundle = getIntent().getExtras();
        // The start position stays in the bundle until the final show call, after every view
        // exists.
        list = bundle.getParcelableArrayList(PaintConst.MainExtra.INFOS_LIST);

        findViewById(R.id.wall_info_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        header = LayoutInflater.from(this).inflate(R.layout.wall_info_header, null);
        listView = (ListView) findViewById(R.id.wall_info_list);
        // The header is not selectable and scrolls with the list; it is added before any
        // setAdapter call, which older Android versions require.
        listView.addHeaderView(header, null, false);

        tabs = (RadioGroup) header.findViewById(R.id.wall_info_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs only swaps adapters; nothing is reloaded, since all three lists
                // are filled once per work.
                showTab(checkedId);
            }
        });

        // A swipe to the left shows the next work of the list, to the right the previous one;
        // past either end the screen stays as it is.
        gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Position 3 with velocityX -900 gives next 4, and with +900 gives 2.
                int next = position + (velocityX < 0 ? 1 : -1);
                // A fling that is more vertical than horizontal, or one that would leave the list,
                // does nothing.
                if (Math.abs(velocityX) <= Math.abs(velocityY) || next < 0 || next >= list.size()) {
                    return false;
                }
                show(next);
                return true;
            }
        });

        // Called last, because show uses header, tabs and listView, which are set above.
        show(bundle.getInt(PaintConst.MainExtra.IMAGE_POSITION));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is fed to the detector first, so flings are seen even over the list, and is
        // then passed on unchanged for normal handling.
        gesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the work at that position of the list, with its own comment, praise and voice lists,
     * under the tab that is checked. A voice that plays stops.
     */
    private void show(int position) {
        this.position = position;
        // list.get throws on an index out of range; onFling checks swipes, but the start position
        // from the Intent is used as given.
        dto = list.get(position);
        if (audioPlay != null) {
            // Both kinds of playback stop before the header is rebuilt, because the play-all
            // button and the playing voice belong to the work being left.
            stopPlayAll();
        }
        stopVoice();
        // The same header view is reused; its icon and play-all listeners are set again against
        // the new dto.
        initHeader(header);

        // Fresh adapters clear the old work's rows at once, before the new lists arrive.
        discuzAdapter = new DiscuzPraiseAdapter<CtDiscussDto>(this, 0);
        praiseAdapter = new DiscuzPraiseAdapter<CtblastsPraiseDto>(this, 1);
        voiceAdapter = new DiscuzPraiseAdapter<CtDiscuzVoiceRecodDto>(this, 2);
        discuzAdapter.setItemClickListener(this);
        praiseAdapter.setItemClickListener(this);
        voiceAdapter.setItemClickListener(this);
        // Keeps whichever tab the user was on across swipes; with nothing checked (-1), showTab
        // falls back to the comment list.
        showTab(tabs.getCheckedRadioButtonId());

        // The task captures dto when it is created here, so its results can be matched to this
        // work.
        new GetDataTask().execute(dto.ctInfoId);
    }

    private void showTab(int checkedId) {
        if (checkedId == R.id.wall_info_tab_praise) {
            listView.setAdapter(praiseAdapter);
        } else if (checkedId == R.id.wall_info_tab_voice) {
            listView.setAdapter(voiceAdapter);
        } else {
            // Also reached for -1 (nothing checked) and for any unknown id.
            listView.setAdapter(discuzAdapter);
        }
    }

    /**
     * 作品信息：图片、名称、作者头像和名字、时间、点赞数、播放全部按钮
     */
    private void initHeader(View header) {
        ImageView image = (ImageView) header.findViewById(R.id.wall_info_image);
        // dto.url holds a storage key, which getPublishSrcUrl turns into an address.
        ImageLoader.getInstance().displayImage(OSSObjectHelper.getPublishSrcUrl(dto.url), image,
                ImageLoadHelper.getListOptions());
        ((TextView) header.findViewById(R.id.wall_info_name)).setText(dto.ctInfoName);
        ((TextView) header.findViewById(R.id.wall_info_creator)).setText(dto.ctCreator);
        ((TextView) header.findViewById(R.id.wall_info_time)).setText(
                DateUtilExt.getCtInfoTimeStr(dto.ctCreateTime, null));
        ((TextView) header.findViewById(R.id.wall_info_praise_count)).setText(String.valueOf(dto.praiseCnt));

        // The creator's icon loads as the list rows' icons do, and opens the creator's page.
        ImageWallViewHolder holder = new ImageWallViewHolder();
        holder.dto = dto;
        holder.userImageView = (ImageView) header.findViewById(R.id.wall_info_user_pic);
        // The holder is stored as the view's tag, the form onDiscuzPraiseUserIconClick reads from
        // every icon, in the header or in a row.
        holder.userImageView.setTag(holder);
        holder.userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiscuzPraiseUserIconClick(v);
            }
        });
        new LoadUserIconTask().execute(holder);

        playAllBtn = (Button) header.findViewById(R.id.wall_info_play_all);
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap plays all the work's voices, the next stops them.
                if (audioPlay == null) {
                    // AudioPlay is given the work id rather than URLs; the label reads stop until
                    // stopPlayAll resets it.
                    audioPlay = new AudioPlay(ImageWallInfoFragment.this, dto.ctInfoId);
                    audioPlay.play();
                    playAllBtn.setText(R.string.wall_info_stop_all);
                } else {
                    stopPlayAll();
                }
            }
        });
    }

    private void stopPlayAll() {
        // Requires a non-null audioPlay: show checks it first, and the play-all button reaches
        // this only in its else branch.
        audioPlay.stop();
        audioPlay = null;
        playAllBtn.setText(R.string.wall_info_play_all);
    }

    /**
     * The icon's tag is an ImageWallViewHolder whose dto carries the person's id.
     */
    @Override
    public void onDiscuzPraiseUserIconClick(View v) {
        ImageWallViewHolder holder = (ImageWallViewHolder) v.getTag();
        // Opens the page of the holder dto's ctCreatorId; for the header that is the work's
        // creator.
        startActivity(UserinfoActivity.newIntent(holder.dto.ctCreatorId));
    }

    /**
     * The button's tag is the row's CtDiscuzVoiceRecodDto. A tap on the voice that is playing
     * stops it; any other tap stops what plays and plays that voice.
     */
    @Override
    public void onVoiceBtnClick(View v) {
        CtDiscuzVoiceRecodDto voice = (CtDiscuzVoiceRecodDto) v.getTag();
        String url = OSSObjectHelper.getUserVoiceSrcUrl(voice.voiceKey);
        // same must be computed before stopVoice clears voiceRun: with voice A playing, a tap on A
        // only stops it, while a tap on B stops A and plays B.
        boolean same = voiceRun != null && url.equals(voiceUrl);
        stopVoice();
        if (!same) {
            playVoice(url);
        }
    }

    private void stopVoice() {
        if (voiceRun != null) {
            voiceRun.stop();
            voiceRun = null;
        }
    }

    private void playVoice(String url) {
        // PlayThread takes a queue of URLs; a single entry plays just this voice.
        LinkedList<String> urls = new LinkedList<String>();
        urls.add(url);
        final PlayThread run = new PlayThread(this, urls);
        run.setListener(new PlayThread.PlayThreadEventListener() {
            @Override
            public void voicePlayStart(String url) {
            }

            @Override
            public void voicePlayEnd(String url) {
            }

            @Override
            public void voicePlayEnd(LinkedList<String> urls) {
                // Played to the end (or stopped): a later tap on the same row plays it again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // voiceRun is cleared only if it is still this thread, so the late end of
                        // a stopped voice cannot wipe the newer one that replaced it; running on
                        // the UI thread keeps voiceRun touched from one thread.
                        if (voiceRun == run) {
                            voiceRun = null;
                        }
                    }
                });
            }
        });
        // Set before the thread starts, so a tap that comes in meanwhile can already stop it.
        voiceRun = run;
        voiceUrl = url;
        // prepare() waits for the voice to download, so it runs off the main thread.
        new Thread(run).start();
    }

    // 异步获取作品的评论、点赞和语音列表
    private class GetDataTask extends AsyncTask<String, Void, Void> {

        /** The work asked for: after a swipe to another work, its lists are not shown. */
        private final CtblastsInfoDto work = dto;

        private List<CtDiscussDto> discList;
        private List<CtblastsPraiseDto> praiseList;
        private List<CtDiscuzVoiceRecodDto> voiceList;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Each list asks for page 1 with LIST_COUNT rows; the three calls run in sequence,
                // so a CtException in one leaves that list and any later ones null.
                discList = CtblastsService.getDiscList(params[0], 1, LIST_COUNT);
                praiseList = CtblastsService.getPraiseList(params[0], 1, LIST_COUNT);
                voiceList = DiscuzVoiceService.getVoiceRecodList(params[0], null, null);
            } catch (CtException e) {
                Log.e(TAG, "获取作品评论、点赞、语音列表时异常！", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Compared by reference with the current dto; results for any other work are dropped.
            if (work != dto) {
                return;
            }
            // addLast skips a null list, so a failed call leaves its list empty.
            discuzAdapter.addLast(discList);
            praiseAdapter.addLast(praiseList);
            voiceAdapter.addLast(voiceList);
            // All three adapters are notified, including those not on screen, so a later tab
            // switch shows filled rows.
            discuzAdapter.notifyDataSetChanged();
            praiseAdapter.notifyDataSetChanged();
            voiceAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
