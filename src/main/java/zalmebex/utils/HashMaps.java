/*
 * Holds the active mutes as UUID string to remaining minutes and counts them down once a minute on
 * a java.util.Timer thread. It also saves and loads them to Main's data.yml as a mutes string
 * list. loadHashMap needs Main.datac to be loaded first, and scheduler must run before stop.
 */
package zalmebex.utils;

import zalmebex.main.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HashMaps
{
	/**
	 * A synchronized wrapper is used because the timer thread and async chat events both read it;
	 * iteration happens inside synchronized(muted), as the wrapper requires.
	 */
	public static Map<String, Integer> muted = Collections.synchronizedMap(new HashMap<String, Integer>());
	
	public static Timer timer;
	public static TimerTask timerTask;
	
	public static void scheduler()
	{
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				synchronized(muted)
				{
					for(String s : muted.keySet())
					{
						int i = muted.get(s);					
						// A value n is decremented on each run, and the entry is removed on the
						// run after it reaches 0, so a value of 2 is lifted on the third run.
						if(i>0)
						{
							muted.put(s, i-1);
						}
						else
						{
							muted.remove(s);
							Player p = Bukkit.getPlayer(UUID.fromString(s));
							if(p!=null)
							{
								p.sendMessage(Main.prefix+Main.langc.getString("unmute-message"));
							}
							// Leaving the loop right after remove stops the keySet iteration after
							// a structural change, which would throw
							// ConcurrentModificationException; so at most one expired mute is
							// lifted per run, and later entries are not decremented on that run.
							break;
						}
					}
				}
			}
		};
		
		// The first run comes after one second, then one every 60000 ms.
		timer.schedule(timerTask, 1000, TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES));
	}
	
	public static void stop()
	{
		timer.cancel();
		timerTask.cancel();
	}
	
	public static void saveHashMap()
	{
		ArrayList<String> al = new ArrayList<String>();
		synchronized(muted)
		{
			for(String s : muted.keySet())
			{
				int i = muted.get(s);
				// Each entry is stored as key_minutes; UUID strings contain hyphens, not
				// underscores, so loadHashMap's split yields exactly the key and the count.
				al.add(s+"_"+i);
			}
		}
		Main.datac.set("mutes", al);
		try
		{
			Main.datac.save(Main.dataf);
		} catch (IOException e){e.printStackTrace();}
	}
	
	public static void loadHashMap()
	{
		List<String> al = Main.datac.getStringList("mutes");
		for(String s : al)
		{
			String[] args = s.split("_");
			int i = Integer.parseInt(args[1]);
			muted.put(args[0], i);
		}
	}
}
