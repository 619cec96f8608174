/*
 * SocialBase logs a phone in through the app's SMS login and MessageViewModel, then sets up
 * friends, applications and groups by calling the IM SDK directly as that user. asUser logs out of
 * IM before each login, so the order of asUser calls decides who sends, accepts or reads each
 * thing. Screens are started from host, and next() builds the started activity that Robolectric
 * recorded. Lists are read by forcing a RecyclerView layout and collecting each row's texts, which
 * the tests compare whole while polling with waitFor.
 */
package com.velvera

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.velvera.im.IM
import com.velvera.im.message.ApplicationState
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.main.mine.message.GoodFriendFragment
import com.velvera.live.main.mine.message.MessageFragment
import com.velvera.live.main.mine.message.MessageViewModel
import com.velvera.live.main.mine.message.add.AddFriendActivity
import com.velvera.live.main.mine.message.contacts.ContactsActivity
import com.velvera.live.main.mine.message.groupchat.CreateGroupChatActivity
import com.velvera.live.room.chat.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Helpers of the social tests: IM users logged in the app's way, started screens, list rows, dialogs. */
abstract class SocialBase : AppTest() {
    /**
     * Robolectric's application; its shadow holds the started-activity intents that next()
     * consumes.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val fm get() = V2TIMManager.getFriendshipManager()
    /** The activity the app's start functions are called from. */
    val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Logs in by SMS, then into IM through MessageViewModel.getUserSig; returns the IM id. */
    fun asUser(phone: String): String {
        // Logging out first lets each call switch users; the friends and unreadCounts tests hop
        // between phones this way.
        IM.logout()
        login(phone)
        val vm = MessageViewModel()
        // getUserSig logs into IM asynchronously; loginSuccess turning true is the only signal
        // waited for.
        vm.getUserSig()
        waitFor { vm.loginSuccess.value == true }
        return User.meChatId!!
    }

    /** The nickname that the API registered for the IM user [id], which lists and chats show. */
    fun nick(id: String): String {
        var name: String? = null
        // cb turns an SDK error into an AssertionError, and single() demands exactly one user
        // back.
        V2TIMManager.getInstance().getUsersInfo(listOf(id), cb { name = it.single().nickName })
        waitFor { name != null }
        return name!!
    }

    /** The users of [phones], the first befriended by the others and logged in. */
    fun friends(vararg phones: String): List<String> {
        // Every phone is logged in once first, so its IM account exists and its id is known before
        // any request names it.
        val ids = phones.map { asUser(it) }
        // The loop ended on the last phone, so the first is logged in again to send the requests.
        asUser(phones[0])
        ids.drop(1).forEach { fm.addFriend(V2TIMFriendAddApplication(it), null) }
        phones.drop(1).forEach {
            asUser(it)
            // Each other user accepts the first user's application, so all become friends of
            // phones[0] only, not of each other.
            fm.acceptFriendApplication(V2TIMFriendApplication().apply { userID = ids[0] }, 1, null)
        }
        asUser(phones[0])
        return ids
    }

    /**
     * Adapts a lambda to the SDK's value callback; onError raises an AssertionError carrying the
     * code and description.
     */
    fun <T> cb(ok: (T) -> Unit) = object : V2TIMValueCallback<T> {
        override fun onSuccess(t: T) = ok(t)
        override fun onError(code: Int, desc: String?) = throw AssertionError("$code $desc")
    }

    /** A work group of the logged-in user with [members]. */
    fun group(name: String, vararg members: String): String {
        var id: String? = null
        V2TIMManager.getGroupManager().createGroup(V2TIMGroupInfo().apply { groupName = name },
            members.map { m -> V2TIMCreateGroupMemberInfo().apply { userID = m } }, cb { id = it })
        waitFor { id != null }
        return id!!
    }

    /** Builds the activity the app started last. */
    fun next(): ActivityController<Activity> {
        // Robolectric removes the intent it returns here, so each call moves on to the next
        // started activity; component!! needs an explicit intent.
        val i = shadowOf(app).nextStartedActivity
        // The class is loaded by the intent's name and built with that same intent, so the app's
        // extras reach the activity.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup()
    }

    val ActivityController<Activity>.root: View get() = get().window.decorView

    /** The laid-out rows of the list [id] under [root]. */
    fun rows(root: View, id: Int): List<View> = rows(root.findViewById<RecyclerView>(id))

    fun rows(rv: RecyclerView): List<View> {
        // A RecyclerView only has child views for rows it has laid out; an exact 1080 by 6000 px
        // box binds every row that fits, and rows past 6000 px would be missing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun rowTexts(root: View, id: Int) = rows(root, id).map { texts(it) }

    /** Waits for the list [id] to show [expected] (each row's texts). */
    fun shows(root: View, id: Int, expected: List<List<String>>) {
        // The whole list must match, so a missing, extra or reordered row keeps waitFor polling.
        waitFor { rowTexts(root, id) == expected }
    }

    fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    fun click(root: View, text: String) = root.find(text)!!.performClick()

    /**
     * Only sets the text and sends no editor action; the contacts filter follows the text
     * directly, while the add-friend search also needs buttonConfirm.
     */
    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    /** Answers the AskDialog the activity shows with its confirm button. */
    fun confirm(activity: Activity) {
        // AskDialog lives in the support fragment manager, so the activity must be a
        // FragmentActivity or the cast throws.
        val fm = (activity as FragmentActivity).supportFragmentManager
        // The confirm button is inside the dialog's view, which exists only after the fragment is
        // created.
        waitFor { fm.fragments.any { it is AskDialog && it.view != null } }
        fm.fragments.filterIsInstance<AskDialog>().last().requireView().findViewById<View>(R.id.tvPositive).performClick()
    }

    fun dialogOpen(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments.any { it is AskDialog }
}

class SocialTest : SocialBase() {
    @Test
    fun messages() {
        // b's account is made first; a's must exist before b, logged in again, sends it two
        // messages.
        val b = asUser("13800000002")
        val a = asUser("13800000001")
        asUser("13800000002")
        MessageViewModel().run { sendTextMessage(a, "hi"); sendTextMessage(a, "there") }
        asUser("13800000001")
        MessageFragment.start(host)
        val list = next()
        waitFor { rowTexts(list.root, R.id.recycler_view).size == 2 }
        val (system, chat) = rowTexts(list.root, R.id.recycler_view)
        assertEquals(listOf("系统消息", "欢迎来到Velvera直播，文明观赛，理性发言。"), system.drop(1))
        // minus drops only the first text equal to chat[1], leaving 3 of the row's 4 texts; the 2
        // matches the two messages b sent.
        assertEquals(listOf("2", nick(b), "there"), chat - chat[1])
        rows(list.root, R.id.recycler_view)[1].performClick()
        val open = next()
        assertTrue(open.get() is ChatActivity)
        waitFor { texts(open.root).containsAll(listOf("${nick(b)}: hi", "${nick(b)}: there")) }
        // After b's messages were shown in ChatActivity, pause and resume give the list a chance
        // to refresh, and the chat row falls from 4 texts to 3.
        list.pause().resume()
        waitFor { rowTexts(list.root, R.id.recycler_view)[1].size == 3 }
        rows(list.root, R.id.recycler_view)[0].performClick()
        val sys = next()
        waitFor { rowTexts(sys.root, R.id.recycler_view).size == 3 }
        assertTrue(texts(sys.root).containsAll(listOf("系统消息", "本周末观看直播满30分钟即可领取金币奖励。", "系统将于周三凌晨2点维护，届时服务暂停一小时。")))
    }

    @Test
    fun friends() {
        val (a, b, c) = friends("13800000001", "13800000002", "13800000003")
        val d = asUser("13800000004")
        asUser("13800000001")
        AddFriendActivity.start(host)
        val add = next()
        fun search(id: String): List<String> {
            type(add.root, R.id.etName, id.removePrefix("user_"))
            add.root.findViewById<View>(R.id.buttonConfirm).performClick()
            // Waits for exactly one row holding the full id, even though its user_ prefix was not
            // typed; singleOrNull keeps polling while the list is empty or has several rows.
            waitFor { rowTexts(add.root, R.id.recyclerView).singleOrNull()?.contains(id) == true }
            return rowTexts(add.root, R.id.recyclerView).single()
        }
        assertTrue("已添加" in search(b))
        assertTrue("添加" in search(d))
        rows(add.root, R.id.recyclerView)[0].findViewById<View>(R.id.buttonAdd).performClick()
        waitFor { "已申请" in rowTexts(add.root, R.id.recyclerView)[0] }

        GoodFriendFragment.start(host)
        val list = next()
        val friendRows = { rowTexts(list.root, R.id.recycler_view).drop(1) }
        // drop(1) skips row 0, which is not a friend row; b and c each show a delete button.
        waitFor { friendRows() == listOf(listOf(nick(b), "删除"), listOf(nick(c), "删除")) }
        // Index 2 counts the skipped row 0, so this deletes c.
        rows(list.root, R.id.recycler_view)[2].findViewById<View>(R.id.buttonDelete).performClick()
        confirm(list.get())
        list.pause().resume()
        waitFor { friendRows() == listOf(listOf(nick(b), "删除")) }

        CreateGroupChatActivity.start(host)
        val create = next()
        // Only b is offered, as c was just deleted and d never accepted.
        waitFor { rowTexts(create.root, R.id.recyclerView) == listOf(listOf(nick(b))) }
        rows(create.root, R.id.recyclerView)[0].findViewById<View>(R.id.icCheckBox).performClick()
        click(create.root, "完成")
        // The group-name prompt is an AppCompat AlertDialog, not an AskDialog, so it is found
        // through ShadowDialog.
        val input = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        (findEdit(input.window!!.decorView) as EditText).setText("球迷群")
        input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // peek leaves the intent in place so that next() can consume it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val chat = next()
        assertTrue(chat.get() is ChatActivity)
        assertEquals("球迷群", chat.get().title)
        var members: List<String>? = null
        // chatId carries the new group's id; creator a is expected as a member along with b.
        V2TIMManager.getGroupManager().getGroupMemberList(chat.get().intent.getStringExtra("chatId"), 0, 0, cb { r -> members = r.memberInfoList.map { it.userID } })
        waitFor { members == listOf(a, b) }
    }

    @Test
    fun friendApplications() {
        val (b, c) = listOf("13800000002", "13800000003").map { asUser(it) }
        val a = asUser("13800000001")
        listOf("13800000002" to b, "13800000003" to c).forEach { (phone, _) ->
            asUser(phone); fm.addFriend(V2TIMFriendAddApplication(a), null)
        }
        asUser("13800000001")
        GoodFriendFragment.start(host)
        val list = next()
        waitFor { rowTexts(list.root, R.id.recycler_view).firstOrNull()?.contains("2") == true }
        rows(list.root, R.id.recycler_view)[0].findViewById<View>(R.id.applicationRow).performClick()
        val apps = next()
        val badges = { rows(apps.root, R.id.recycler_view).map { it.findViewById<View>(R.id.badge)?.visibility == View.VISIBLE } }
        // c applied last and is listed first, both rows badged as unseen; it[0] is each row's
        // first text.
        waitFor { rowTexts(apps.root, R.id.recycler_view).map { it[0] } == listOf(nick(c), nick(b)) && badges() == listOf(true, true) }
        rows(apps.root, R.id.recycler_view)[0].findViewById<View>(R.id.buttonRefuse).performClick()
        waitFor { rowTexts(apps.root, R.id.recycler_view).map { it[0] } == listOf(nick(b)) }
        apps.pause().resume()
        // After a resume b's badge is gone: applications already shown count as seen.
        waitFor { badges() == listOf(false) }
        rows(apps.root, R.id.recycler_view)[0].findViewById<View>(R.id.buttonAccept).performClick()
        waitFor { texts(apps.root).contains("暂无新的好友申请") }
        assertEquals(listOf("暂无新的好友申请"), texts(apps.root.findViewById(R.id.recycler_view)))
        list.pause().resume()
        waitFor { rowTexts(list.root, R.id.recycler_view).drop(1) == listOf(listOf(nick(b), "删除")) }
    }

    @Test
    fun contacts() {
        val (_, b, c) = friends("13800000001", "13800000002", "13800000003")
        IM.refresh()
        ContactsActivity.start(host)
        val list = next()
        assertEquals("通讯录", list.root.findViewById<TextView>(R.id.baseTitle).text.toString()) // its manifest label
        shows(list.root, R.id.recycler_view, listOf(listOf(nick(b), "删除"), listOf(nick(c), "删除")))
        type(list.root, R.id.etName, c.takeLast(2))
        shows(list.root, R.id.recycler_view, listOf(listOf(nick(c), "删除")))
        type(list.root, R.id.etName, "nobody")
        waitFor { texts(list.root).contains("暂无好友") }
        assertEquals(listOf("暂无好友"), texts(list.root.findViewById(R.id.recycler_view)))
        list.root.findViewById<View>(R.id.clearButton).performClick()
        shows(list.root, R.id.recycler_view, listOf(listOf(nick(b), "删除"), listOf(nick(c), "删除")))
    }

    /** IM's counts: unread messages, applications to me not yet shown, friends not chatted with, groups not opened. */
    @Test
    fun unreadCounts() {
        val (a, b) = friends("13800000001", "13800000002")
        val c = asUser("13800000003")
        // c applies to a, giving the one application counted for a below.
        fm.addFriend(V2TIMFriendAddApplication(a), null)
        asUser("13800000002")
        // b sends a two messages (unread 2) and then creates group g with a as member.
        MessageViewModel().run { sendTextMessage(a, "1"); sendTextMessage(a, "2") }
        val group = group("g", a)
        asUser("13800000001")
        fm.addFriend(V2TIMFriendAddApplication(c), null) // sent by me: never counted
        val counts = { listOf(IM.unreadCount.value, IM.applicationUnreadCount, IM.friendUnreadCount, IM.groupUnreadCount) }
        IM.refresh()
        // For a: 2 unread messages from b, 1 application from c, 1 friend (b) not chatted with, 1
        // group (g) not opened.
        waitFor { counts() == listOf(2, 1, 1, 1) }
        // Only the start calls are made and the activities are not built, yet the friend and group
        // counts drop to 0 while the 2 unread messages stay.
        ChatActivity.chat(host, b, V2TIMConversation.V2TIM_C2C, b, null)
        ChatActivity.chat(host, group, V2TIMConversation.V2TIM_GROUP, "g", null)
        // Storing the current applications as the old ones marks c's as shown, so the application
        // count drops too.
        ApplicationState.oldApplication = IM.applications.value
        IM.refresh()
        waitFor { counts() == listOf(2, 0, 0, 0) }
        asUser("13800000002") // another user's state is their own
        IM.refresh()
        // For b: nothing unread, no application, friend a still not chatted with although b sent
        // messages, and group g not opened by b.
        waitFor { counts() == listOf(0, 0, 1, 1) }
    }

    private fun findEdit(v: View): View? = if (v is EditText) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) } }
}

