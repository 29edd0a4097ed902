package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's state, as seed.json gives it at the start and the calls change it.
 */
public class Seed {

	public List<User> users = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<ShipType> ship_types = new ArrayList<>();
	/** uid -> that user's cart lines. */
	public Map<String, List<CartLine>> carts;
	public List<Share> shares = new ArrayList<>();
	/** share type -> how often it was shared. */
	public Map<String, Integer> share_counts;
	/** What /stats/log received, oldest first. */
	public List<Map<String, String>> stats = new ArrayList<>();
	public int next_id = 1000;
	/** Every user's orders, oldest first; checkout adds them. */
	public List<Order> orders = new ArrayList<>();
	/** uid -> the goods ids that user follows (关注), newest first. */
	public Map<String, List<String>> favorites;
	/** Every user's coupons. */
	public List<Coupon> coupons = new ArrayList<>();
	/** Every user's credit records (money in and out of the treasure), newest first. */
	public List<Credit> credits = new ArrayList<>();
	/** The partners: who each invited user (fid) was invited by (referee, a uid or another fid). */
	public List<Partner> partners = new ArrayList<>();
	/** uid -> that user's delivery addresses. */
	public Map<String, List<Address>> addresses;
	/** The newest app version /system/versionUpdate reports. */
	public AppVersion app_version;
	/** The boot ad /system/versionUpdate hands out. */
	public Boot boot;
	/** WeChat openid -> the uid it signs in as. */
	public Map<String, String> wx_binds = new HashMap<>();
	/** WeChat access tokens handed out -> their openid. */
	public Map<String, String> wx_tokens = new HashMap<>();
	/** uid -> the URL of that user's avatar. */
	public Map<String, String> avatars = new HashMap<>();
	/** phone -> the SMS code last issued to it (/sms/getVcode), until it is used. */
	public Map<String, Vcode> vcodes = new HashMap<>();
	/** QQ openid -> the uid it signs in as. */
	public Map<String, String> qq_binds = new HashMap<>();
	/** The home page's ads, each in its slot: banner, adlist2, adlist3, adlist4, adlist5. */
	public List<Ad> ads = new ArrayList<>();
	/** The strips of the home page list, in order. */
	public List<ListAd> list_ads = new ArrayList<>();
	/** Two levels: top categories (parent_id "0") and theirs. */
	public List<Category> categories = new ArrayList<>();
	public List<Brand> brands = new ArrayList<>();
	/** Sales: each with its goods at the activity price. */
	public List<Activity> activities = new ArrayList<>();
	/** The home page's limited-time offer. */
	public TopAd top_ad;
	/** The title and text over the home page's hot goods. */
	public Map<String, String> separate_config;

	public static class User {
		public String id;
		public String name;
		public String phone;
		public String password;
		public String email;
		public String sex;
		public String birthday;
		public String sign;
		public String idcard;
		public String idcard_front;
		public String idcard_back;
	}

	public static class Goods {
		public String id;
		public String goods_name;
		public String img;
		public double shop_price;
		public double market_price;
		public double goods_weight;
		public int stock;
		public int ship_type_id;
		public String cat_id;
		public String brand_id;
		public int sales;
		public int ordid;
		public String video;
	}

	/**
	 * A shipping option: a fee per order and per kilogram, free from a goods total on. The id (0..3)
	 * is goods.ship_type_id and the cart group's index; the API's express_type and ship_id number
	 * the options from 1 (id + 1). A link (a path here) makes the home page open that page instead.
	 */
	public static class ShipType {
		public int id;
		public String name;
		public double base_fee;
		public double fee_per_kg;
		public double free_from;
		public String link;
	}

	public static class CartLine {
		public String goods_sn;
		public String goods_id;
		public int goods_number;
	}

	/** What a page of a type shares; {id} in a text stands for the page's id. */
	public static class Share {
		public String type;
		public String title;
		public String description;
		public String img;
		public String url;
	}

	/** An order; state "1" waits for payment, "2" is paid. */
	public static class Order {
		public String id;
		public String uid;
		public String state;
		public long created;
		public double goods_price;
		public double shipping_fee;
		public double total;
		public String address_id;
		public String pay_type;
		public List<OrderItem> items = new ArrayList<>();
	}

	public static class OrderItem {
		public String goods_id;
		public int num;
		public double price;
	}

	/** A coupon: amount off from min_amount on, valid from and to (yyyy-MM-dd), used or not. */
	public static class Coupon {
		public String uid;
		public String title;
		public double amount;
		public double min_amount;
		public String valid_from;
		public String valid_to;
		public boolean used;
	}

	/**
	 * A credit record: type "1" income, "3" income to be confirmed, "2" withdrawal in progress,
	 * "-1" spent; fid names the friend whose purchase brought it in, if any.
	 */
	public static class Credit {
		public String uid;
		public String fid;
		public String type;
		public double amount;
		public String title;
		public long time;
	}

	public static class Partner {
		public String fid;
		public String referee;
		public String username;
		public String img;
		public long reg_time;
	}

	/** A delivery address; country "cn" (domestic) or "jp" (foreign). */
	public static class Address {
		public int id;
		public String consignee;
		public String tel;
		public String country;
		public String province;
		public String city;
		public String district;
		public String address;
		public String id_card;
	}

	public static class AppVersion {
		public int version_code;
		public String version_name;
		public String url;
		public String desc;
	}

	public static class Boot {
		public int show;
		public String img;
		public String link;
		public String second;
	}

	/** An SMS code: type 1 registers, type 2 resets the password. */
	public static class Vcode {
		public String code;
		public int type;
	}

	/** A home page ad: adClickType 0 opens productId, 1 categoryId, 2 searches keywords, 3 html. */
	public static class Ad {
		public String id;
		public String slot;
		public String title;
		public String img;
		public int adClickType;
		public String productId;
		public String categoryId;
		public String keywords;
		public String html;
	}

	/** A home list strip: adclicktype "0" product, "1" category, "2" keyword (in target), "4" activity. */
	public static class ListAd {
		public String id;
		public String title;
		public String sub_title;
		public String img;
		public String adclicktype;
		public String target;
		public int activity_id;
		public int last_item;
	}

	public static class Category {
		public String id;
		public String parent_id;
		public String name;
		public String describe;
		public String ad;
		public String image;
		public String alternate_image;
		public String is_hots;
	}

	public static class Brand {
		public String id;
		public String title;
		public String img;
		public String show_big_img;
		public String show_small_img;
		public String place_img;
		public String place_name;
		public String abst;
	}

	public static class Activity {
		public int id;
		public String title;
		public String img;
		public List<ActivityItem> items = new ArrayList<>();
	}

	public static class ActivityItem {
		public String goods_id;
		public double price;
	}

	/** The offer on one product; it ends ends_in_hours after the stand-in is (re)started. */
	public static class TopAd {
		public String goods_id;
		public double price;
		public int ends_in_hours;
		public long ends_at;
	}

	public User user(String id) throws StubServer.Refused {
		for (User user : users) {
			if (user.id.equals(id)) return user;
		}
		throw new StubServer.Refused("用户不存在");
	}

	public Goods goods(String id) throws StubServer.Refused {
		for (Goods g : goods) {
			if (g.id.equals(id)) return g;
		}
		throw new StubServer.Refused("商品不存在");
	}

	public ShipType shipType(int id) throws StubServer.Refused {
		for (ShipType type : ship_types) {
			if (type.id == id) return type;
		}
		throw new StubServer.Refused("配送方式不存在");
	}

	public String newId() {
		return String.valueOf(next_id++);
	}
}
