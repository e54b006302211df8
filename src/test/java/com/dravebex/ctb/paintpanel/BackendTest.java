/*
 * Calls the app's service classes directly against the backend replacement. The tests check
 * registration and login, following, praise, voice comments, the three ranked walls, word
 * splitting and image search. They also check an object upload read back by URL, and that answer
 * objects survive Parcel and Java serialization. Each test makes its own users and works under
 * distinct names, because all tests share one backend whose data outlives a single test. Lists are
 * asked for with large page sizes and checked by relative order, so works from other tests don't
 * break the assertions.
 */
package com.dravebex.ctb.paintpanel;

import static com.dravebex.ctb.paintpanel.TestSupport.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.android.oss.asynctask.UploadObjectAsyncTask;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtEffectWordDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtKeywordRelevantDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtFcSearchDto;
import com.dravebex.ctb.paintpanel.biz.dtos.DoResult;
import com.dravebex.ctb.paintpanel.biz.dtos.ImgSearchResult;
import com.dravebex.ctb.paintpanel.biz.service.BlastsService;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.DiscuzVoiceService;
import com.dravebex.ctb.paintpanel.biz.service.IkanalyzerService;
import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.common.SignedResponse;
import com.dravebex.ctb.paintpanel.helper.ImgSearchHelper;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's services against the backend replacement (stubs.server.CtServer). */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * Runs once before any test in the class; every service call below depends on what it sets up.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    @Test
    public void registerLoginWrongPasswordAndTakenName() {
        // RegUserActivity: a login first (refused for a new name), then the registration
        assertNull(UserService.userlogin("bk_acc", "pw1"));
        // A fresh name registers; the map's cookie must be non-empty and its userid must match the
        // one a later login returns.
        HashMap reg = UserService.userreg("bk_acc", "pw1", 1);
        assertFalse(reg.get("cookie").toString().isEmpty());
        HashMap login = UserService.userlogin("bk_acc", "pw1");
        assertEquals(reg.get("userid"), login.get("userid"));
        assertFalse(login.get("cookie").toString().isEmpty());
        // A wrong password answers null just like an unknown name, and registering a taken name
        // answers null whatever the password and flag.
        assertNull(UserService.userlogin("bk_acc", "wrong"));
        assertNull(UserService.userreg("bk_acc", "pw2", 0));
    }

    @Test
    public void followWallsPraiseAndComments() {
        // User a publishes the works and user b follows a; both lines rely on the returned map
        // holding a userid.
        String a = UserService.userreg("bk_maker", "pw", 0).get("userid").toString();
        String b = UserService.userreg("bk_fan", "pw", 1).get("userid").toString();
        String w1 = CtblastsService.publish(0, "bk第一幅", a, "large_image_bk1.jpg", "thumbnail_bk1.jpg");
        String w2 = CtblastsService.publish(0, "bk第二幅", a, "large_image_bk2.jpg", "thumbnail_bk2.jpg");

        assertTrue(MyService.follow(b, a));
        // The followed feed lists a's works newest first, so w2 comes before w1.
        assertEquals(List.of(w2, w1), ids(MyService.followgetList(1, 5, b)));

        assertTrue(CtblastsService.praise(w1, b));
        // a new run of the app: within one run ApiSDK answers the same call from its 600 s cache
        MemCacheManage.getObjectLruCache().evictAll();
        // A second praise of the same work by the same user is refused.
        assertFalse(CtblastsService.praise(w1, b));
        DiscuzVoiceService.publishVoice(w1, "voice_bk1.amr", "10", null, b);
        DiscuzVoiceService.publishVoice(w2, "voice_bk2.amr", "10", null, b);
        // This gives w2 two voice comments and w1 one, which decides the voice-list order checked
        // below.
        DiscuzVoiceService.publishVoice(w2, "voice_bk3.amr", "10", null, a);

        // the screens ask 5 a page; 50 keeps other tests' works from crowding these out
        List<String> hot = ids(BlastsService.getOrderList(1, 50));
        // w1, praised once, must rank above w2 on the hot list; the >= 0 check fails the test if
        // w1 is absent, and the list is printed as the failure message.
        assertTrue(hot.toString(), hot.indexOf(w1) >= 0 && hot.indexOf(w1) < hot.indexOf(w2));
        List<String> news = ids(BlastsService.getNewsBlastsList(1, 50));
        // The newest list must begin with the two works just published, w2 first.
        assertEquals(List.of(w2, w1), news.subList(0, 2));
        List<String> voice = ids(BlastsService.getVoiceDiscuzBankList(1, 50));
        // Two voice comments put w2 ahead of w1 on the voice board.
        assertTrue(voice.toString(), voice.indexOf(w2) >= 0 && voice.indexOf(w2) < voice.indexOf(w1));

        assertTrue(CtblastsService.discuss(w1, "真好看", b));
        // The new comment is first in the list and comes back with the commenter's name rather
        // than the id it was sent with.
        CtDiscussDto disc = CtblastsService.getDiscList(w1, 1, 100).get(0);
        assertEquals("真好看", disc.content);
        assertEquals("bk_fan", disc.creator);
    }

    @Test
    public void wordSplitThenSearchFindsTheWorkByAWordOfItsName() {
        String a = UserService.userreg("bk_search", "pw", 0).get("userid").toString();
        CtblastsService.publish(0, "长颈鹿骑单车", a, "large_image_bk9.jpg", "thumbnail_bk9.jpg");
        List<String> words = new ArrayList<String>();
        for (CtFcSearchDto.DoResult r : IkanalyzerService.participle("长颈鹿骑单车").doResult) {
            words.add(r.fc);
        }
        // Splitting the work's name yields exactly two words; the first is the keyword searched
        // below.
        assertEquals(List.of("长颈鹿", "骑单车"), words);

        // PaintActivity's search: one ImgSearchResult a phrase, through ImgSearchHelper
        ImgSearchResult result = new ImgSearchResult();
        result.setKeyword("长颈鹿");
        // search fills the passed ImgSearchResult in place, so getAllData then holds the work
        // found for the keyword, recognised here by its large image key.
        assertNotNull(ImgSearchHelper.getInstance().search(List.of(result)));
        DoResult found = result.getAllData().get(0);
        assertEquals("large_image_bk9.jpg", found.aliyunKey);
        // its page is fetched now: searched again, it is skipped without waiting out the 20 s
        long start = System.currentTimeMillis();
        ImgSearchHelper.getInstance().search(List.of(result));
        // The 5000 ms bound is far below the 20 s named above, so a search that waited would fail
        // here.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void uploadThenReadTheObjectBack() throws Exception {
        // Five arbitrary bytes; exactly these must come back from the object's URL.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        AtomicReference<String> done = new AtomicReference<String>();
        // PaintActivity's upload of a published picture
        new UploadObjectAsyncTask<Void>("id", "secret", "ctblasts-image-publish", "large_image_bkup.jpg", "image/jpg") {
            @Override
            protected void onPostExecute(String url) {
                done.set(url);
            }
        }.execute(bytes);
        // Blocks until onPostExecute has stored the URL.
        TestSupport.waitFor(() -> done.get() != null);
        // The returned URL must equal the one OSSObjectHelper builds for a published picture with
        // this key.
        assertEquals(OSSObjectHelper.getPublishSrcUrl("large_image_bkup.jpg"), done.get());

        HttpURLConnection conn = (HttpURLConnection) new URL(done.get()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The content type given to the upload is served back with the object.
        assertEquals("image/jpg", conn.getContentType());
    }

    @Test
    public void answersTravelInParcelsAndJavaSerialization() throws Exception {
        CtblastsInfoDto work = new CtblastsInfoDto();   // no type: a page that stamps none
        work.ctInfoId = "w1";
        // Each DTO is written and read back through one Parcel; only the fields that were set are
        // compared.
        assertEquals("w1", parcelled(work).ctInfoId);
        CtDiscuzVoiceRecodDto voice = new CtDiscuzVoiceRecodDto();
        voice.voiceKey = "voice_p1.amr";
        voice.fileSize = 10;
        assertEquals("voice_p1.amr", parcelled(voice).voiceKey);
        CtEffectWordDto word = new CtEffectWordDto();   // no createTime
        word.effectType = 1;
        word.effectWord = "砰！";
        CtEffectWordDto wordBack = parcelled(word);
        assertEquals("砰！", wordBack.effectWord);
        // effectType comes back boxed, so it is compared as an Integer.
        assertEquals(Integer.valueOf(1), wordBack.effectType);

        CtKeywordRelevantDto rel = new CtKeywordRelevantDto("r1", "猫", "u1", 0, new ArrayList<>());
        rel.doResult.add(rel.new DoRelevantResult("小猫"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both CtKeywordRelevantDto and its inner DoRelevantResult must be Serializable, or this
        // write throws NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(rel);
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("小猫", ((CtKeywordRelevantDto) back).doResult.get(0).key);

        // a field that is not a number answers the default
        SignedResponse resp = new SignedResponse();
        resp.data = JsonParser.parseString("{\"count\":true,\"time\":\"soon\"}");
        // count is a boolean and time a string, so the getters fall back to the defaults passed
        // in, 5 and 7.
        assertEquals(5, resp.getInt("count", 5));
        assertEquals(7L, resp.getLong("time", 7L));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T parcelled(T dto) {
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable(dto, 0);
            p.setDataPosition(0);
            return (T) p.readParcelable(dto.getClass().getClassLoader());
        } finally {
            p.recycle();
        }
    }
}
