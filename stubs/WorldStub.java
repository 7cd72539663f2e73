/*
 * Part of the STAND-IN game server (see StandInServer.java), not the real one: the world. It keeps who
 * is on which map and where, passes moves, chat, whispers, emotes and actions on, keeps each player's
 * bag, Koin and photos received, and answers the action menu's requests with an information text or the
 * friend list.
 */
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.k2tek.network.ServerLink;
import unnamed.ChatMessage;
import unnamed.GiftItem;

final class WorldStub implements StandInServer.Place {

	private static final String[] hands = {"Đấm", "Lá", "Kéo"};
	/** Each player's map, x and y. */
	private final Map<StandInServer.Client, int[]> where = new LinkedHashMap<>();
	private final Map<String, TreeSet<String>> friends = new HashMap<>();
	/** Each player's bag (picked gifts and gifts received), Koin and the senders of the photos received. */
	private final Map<String, List<String>> bags = new HashMap<>(), photos = new HashMap<>();
	private final Map<String, Integer> koin = new HashMap<>();

	public void handle(StandInServer.Client c, String command, Object[] a) {
		int[] me = where.get(c);
		StandInServer.Client to = a.length > 0 ? byName(a[0]) : null;
		String name = a.length > 0 ? String.valueOf(a[0]) : "";
		switch (command) {
			case "login":
			case "warp":
				leave(c);
				where.put(c, me = a.length == 3 ? new int[] {(Integer)a[0], (Integer)a[1], (Integer)a[2]} : new int[3]);
				List<Object> d = new ArrayList<>(List.of(me[0], 0));
				for (Map.Entry<StandInServer.Client, int[]> e : where.entrySet()) {
					if (e.getKey() != c && e.getValue()[0] == me[0]) {
						d.addAll(List.of(e.getKey().user, e.getValue()[1], e.getValue()[2]));
					}
				}
				c.send(ServerLink.MAP_ENTERED, d.toArray());
				if (a.length == 3) {
					send(c, false, ServerLink.AVATAR_MOVED, c.user, me[1], me[2]);
				}
				c.send(ServerLink.SERVER_TIME, LocalTime.now().toSecondOfDay());
				break;
			case "move":
				me[1] = (Integer)a[0];
				me[2] = (Integer)a[1];
				send(c, false, ServerLink.AVATAR_MOVED, c.user, me[1], me[2]);
				break;
			case "chat":
				send(c, false, 6, new ChatMessage(c.user, (String)a[0]));
				break;
			case "whisper":
				if (to == null) {
					info(c, name + " không trực tuyến.");
				} else {
					to.send(ServerLink.WHISPER, new ChatMessage(c.user, (String)a[1]));
				}
				break;
			case "emo":
				send(c, true, ServerLink.EMOTE, c.user, Integer.valueOf((String)a[1]));
				break;
			case "action":
				send(c, true, ServerLink.ACTION, a[0], a[1], Integer.valueOf((String)a[2]));
				break;
			case "game_123":
				int mine = Integer.parseInt((String)a[1]) - 27, other = (int)(Math.random() * 3);
				String result = mine == other ? "hòa" : (mine - other + 3) % 3 == 1 ? "bạn thắng" : "bạn thua";
				info(c, "Bạn ra " + hands[mine] + ", " + (to == null ? "máy" : name) + " ra " + hands[other] + ": " + result + ".");
				break;
			case "photo":
				if (list(photos, c.user).contains(name)) {
					info(c, "Bạn đang xem ảnh của " + name + ".");
				} else {
					info(c, name + " chưa gửi ảnh cho bạn.");
					info(to, c.user + " xin xem ảnh của bạn.");
				}
				break;
			case "send_image":
				list(photos, name).add(c.user);
				info(c, "Đã gửi ảnh cho " + name + ".");
				info(to, c.user + " gửi ảnh cho bạn.");
				break;
			case "addFriend":
				friends.computeIfAbsent(c.user, k -> new TreeSet<>()).add(name);
				info(c, "Đã kết bạn với " + name + ".");
				info(to, c.user + " đã kết bạn với bạn.");
				break;
			case "friend":
				c.send(ServerLink.FRIEND_LIST, (Object)friends.getOrDefault(c.user, new TreeSet<>()).toArray(new String[0]));
				break;
			case "gift":
				if (koin.getOrDefault(c.user, 0) < 100) {
					info(c, "Bạn không đủ 100 Koin để tặng.");
					break;
				}
				koin.merge(c.user, -100, Integer::sum);
				koin.merge(name, 100, Integer::sum);
				list(bags, name).add("100 Koin của " + c.user);
				info(c, "Đã tặng 100 Koin cho " + name + ".");
				info(to, c.user + " tặng bạn 100 Koin.");
				break;
			case "gang":
				info(c, "Đã mời " + name + " vào bang.");
				info(to, c.user + " mời bạn vào bang.");
				break;
			case "info":
				List<String> bag = list(bags, c.user);
				info(c, (bag.isEmpty() ? "Túi đồ trống" : "Túi đồ: " + String.join(", ", bag)) + ". Bạn có " + koin.getOrDefault(c.user, 0) + " Koin.");
				break;
			case "mail":
				info(c, "Hòm thư trống.");
				break;
			case "freeKoin":
				info(c, "Bạn nhận được 100 Koin, có " + koin.merge(c.user, 100, Integer::sum) + " Koin.");
				break;
			case "home":
				info(c, "Về nhà: đi qua cửa Nhà ở Quảng trường.");
				break;
			case "event":
				info(c, "Hôm nay chưa có sự kiện.");
				break;
			case "gift_admin":
				info(c, "Đã thả quà loại " + ((GiftItem)a[0]).type + ".");
				break;
			case "game_action_barrier":
				if (name.equals("pick")) {
					list(bags, c.user).add("quà loại " + ((GiftItem)a[1]).type);
					info(c, "Bạn nhặt được quà loại " + ((GiftItem)a[1]).type + ".");
				} else if (name.endsWith("_warp")) {
					c.send(ServerLink.SERVER_TIME, LocalTime.now().toSecondOfDay());
				}
				break;
			case "plot_action":
				info(c, "Đã tưới ô đất số " + name + ".");
				break;
			case "animal_action":
				info(c, "Đã cho con vật số " + name + " ăn.");
				break;
			case "wedding":
				info(c, name.equals("1") ? "Chưa có ai cầu hôn bạn." : "Bạn chưa kết hôn.");
				break;
			default:
				break;
		}
	}

	public void leave(StandInServer.Client c) {
		if (where.containsKey(c)) {
			send(c, false, ServerLink.AVATAR_LEFT, c.user);
			where.remove(c);
		}
	}

	/** Sends to the players on c's map, c too when self is set. */
	private void send(StandInServer.Client c, boolean self, int type, Object... data) {
		for (Map.Entry<StandInServer.Client, int[]> e : where.entrySet()) {
			if ((self || e.getKey() != c) && e.getValue()[0] == where.get(c)[0]) {
				e.getKey().send(type, data);
			}
		}
	}

	/** The player's list of that map, made on first use. */
	private static List<String> list(Map<String, List<String>> lists, String user) {
		return lists.computeIfAbsent(user, k -> new ArrayList<>());
	}

	private StandInServer.Client byName(Object user) {
		for (StandInServer.Client c : where.keySet()) {
			if (c.user.equals(user)) {
				return c;
			}
		}
		return null;
	}

	private static void info(StandInServer.Client c, String text) {
		if (c != null) {
			c.send(ServerLink.INFO_TEXT, text);
		}
	}
}
