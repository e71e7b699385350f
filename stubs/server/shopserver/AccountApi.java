// Stand-in of the shop server that can't be had: the account endpoints (upgrade, SMS codes,
// register, login, passwords, merchant info, image upload, feedback, notices).
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import shopserver.ShopServer.Form;
import shopserver.ShopServer.Refused;

class AccountApi {

	static void register(ShopServer s) {
		Store st = s.store;

		s.route("upgrade", f -> {
			long have = number(f.opt("version"), "版本号无效");
			Store.Version v = st.newest;
			if (number(v.number, "服务器版本号无效") <= have)
				throw new Refused("已是最新版本");
			return ok("发现新版本" + v.name, "ver_name", v.name, "ver_desc", v.desc);
		});

		s.route("sendsms", f -> {
			String mobile = mobile(f);
			String key = mobile.substring(7, 11) + mobile.substring(0, 7);
			if (!ShopServer.md5(ShopServer.md5(key)).equals(f.opt("keyword")))
				throw new Refused("校验码错误");
			boolean registered = st.userByMobile(mobile) != null;
			if ("editpwd".equals(f.opt("checktype"))) {
				if (!registered)
					throw new Refused("该手机号未注册");
			} else if (registered) {
				throw new Refused("该手机号已注册");
			}
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
			st.smsCodes.put(mobile, code);
			// The code is only printed to standard output here, while the answer still says it was
			// sent; no text message reaches the phone, so the code must be read from the server's
			// output before calling checksms, register or forgetpwd.
			System.out.println("SMS to " + mobile + ": " + code);
			return ok("验证码已发送");
		});

		s.route("checksms", f -> {
			checkCode(st, mobile(f), f);
			return ok("验证码正确");
		});

		s.route("register", f -> {
			String mobile = mobile(f);
			String password = password(f, "password");
			String merName = f.need("mer_name", "企业名称");
			if (st.userByMobile(mobile) != null)
				throw new Refused("该手机号已注册");
			checkCode(st, mobile, f);
			st.register(mobile, password, merName);
			st.smsCodes.remove(mobile);
			return ok("注册成功");
		});

		s.route("login", f -> {
			String mobile = f.need("mobile", "手机号码");
			String password = f.need("password", "密码");
			Store.User u = st.userByMobile(mobile);
			if (u == null)
				throw new Refused("该手机号未注册");
			if (!u.password.equals(password))
				throw new Refused("密码错误");
			JSONObject a = ok("登录成功");
			a.put("userinfo", st.userinfo(u));
			List<Store.Shop> shops = st.shopsOf(u.mer_id);
			if ("1".equals(f.opt("shop_flag")) && !shops.isEmpty()) // an empty shoplist crashes the app: leave it out
				a.put("shoplist", Store.array(shops));
			if ("1".equals(f.opt("outtype_flag")))
				a.put("outtypelist", Store.array(st.outTypesOf(u.mer_id)));
			return a;
		});

		s.route("forgetpwd", f -> {
			String mobile = mobile(f);
			String password = password(f, "password");
			Store.User u = st.userByMobile(mobile);
			if (u == null)
				throw new Refused("该手机号未注册");
			checkCode(st, mobile, f);
			u.password = password;
			st.smsCodes.remove(mobile);
			return ok("密码已重置，请登录");
		});

		s.route("updateuserpwd", s.auth((u, f) -> {
			if (!u.password.equals(f.opt("oldpwd").trim()))
				throw new Refused("原密码错误");
			u.password = password(f, "newpwd");
			return ok("密码修改成功，请重新登录");
		}));

		s.route("updatemer", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			Store.Merchant m = st.merchantOf(u);
			m.mer_name = f.need("mer_name", "企业名称");
			if (f.containsKey("mer_logo"))
				m.mer_logo = f.opt("mer_logo").trim();
			return ok("修改成功");
		}));

		s.route("uploadimg", f -> {
			Store.User u = st.user(f.opt("userid"));
			if (u == null)
				throw new Refused("用户不存在");
			String key = u.userid.substring(u.userid.length() - 1) + "0000";
			if (!ShopServer.md5(ShopServer.md5(key)).equals(f.opt("keyword")))
				throw new Refused("校验码错误");
			ShopServer.FilePart p = f.files.get("file");
			if (p == null || p.bytes.length == 0)
				throw new Refused("请选择图片");
			byte[] b = p.bytes;
			boolean png = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
					|| !(b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
							&& p.filename.toLowerCase().endsWith(".png");
			Store.Image img = new Store.Image();
			img.name = "img" + st.nextId("image") + "_" + u.userid + (png ? ".png" : ".jpg");
			img.contentType = png ? "image/png" : "image/jpeg";
			img.bytes = b;
			st.images.put(img.name, img);
			return ok("上传成功", "result", s.url() + "/uploads/" + img.name);
		});

		s.route("feedback", s.auth((u, f) -> {
			String text = f.need("feed_content", "反馈内容");
			if (text.length() > 200)
				throw new Refused("反馈内容不能超过200字");
			Store.Feedback fb = new Store.Feedback();
			fb.userid = u.userid;
			fb.mer_id = u.mer_id;
			fb.feed_content = text;
			fb.create_time = Store.now();
			st.feedbacks.add(fb);
			return ok("提交成功，感谢您的反馈");
		}));

		s.route("getnoticelist", s.auth((u, f) -> {
			List<Store.Notice> l = range(st.noticesOf(u.mer_id), f);
			JSONObject a = ok(l.isEmpty() ? "暂无通知" : "获取成功");
			// NoticeActivity takes the text {} as "no notices" (toast 无通知)
			a.put("noticelist", l.isEmpty() ? new JSONObject() : Store.array(l));
			return a;
		}));

		s.route("updatenotice", s.auth((u, f) -> {
			Store.Notice n = st.notice(f.need("notice_id", "通知编号"));
			if (n == null || !n.mer_id.equals(u.mer_id))
				throw new Refused("通知不存在");
			n.notice_status = "0";
			long unread = st.noticesOf(u.mer_id).stream().filter(x -> "1".equals(x.notice_status)).count();
			return ok("已读", "noticecount", String.valueOf(unread));
		}));
	}

	// ---- helpers shared by endpoints ----

	/** An answer with state 0, msg and further key/value pairs. */
	static JSONObject ok(String msg, String... kv) {
		JSONObject a = new JSONObject(true);
		a.put("state", 0);
		a.put("msg", msg);
		a.putAll(Store.obj(kv));
		return a;
	}

	/** The items between beginnum (inclusive) and endnum (exclusive); missing = from 0 / to the end. */
	static <T> List<T> range(List<T> l, Form f) {
		int from = (int) Math.min(number(f.opt("beginnum").isEmpty() ? "0" : f.opt("beginnum"), "beginnum 无效"), l.size());
		int to = (int) Math.min(f.opt("endnum").isEmpty() ? l.size() : number(f.opt("endnum"), "endnum 无效"), l.size());
		return to <= from ? List.of() : l.subList(from, to);
	}

	static long number(String text, String refusal) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			throw new Refused(refusal);
		}
	}

	static String mobile(Form f) {
		String m = f.need("mobile", "手机号码");
		if (!m.matches("1\\d{10}"))
			throw new Refused("请输入11位手机号码");
		return m;
	}

	static String password(Form f, String key) {
		String p = f.need(key, "密码");
		if (p.length() < 6 || p.length() > 16)
			throw new Refused("请输入6至16位的密码");
		return p;
	}

	static void checkCode(Store st, String mobile, Form f) {
		String sent = st.smsCodes.get(mobile);
		if (sent == null)
			throw new Refused("请先获取验证码");
		if (!sent.equals(f.opt("checknum").trim()))
			throw new Refused("验证码错误");
	}
}
