/*
 * Runs a two-player board game on a full-screen or windowed canvas: menus choose a board file and
 * a piece set, or a saved game, and then a loop draws the boards, the piece in hand, clocks and a
 * flag until Escape. Mouse and key listeners change shared static state that the loop and a timer
 * thread read. After each half move the whole registered state is saved as a snapshot named by
 * move number and side, so the game can be stepped back and forward. On exit the game can be
 * packed under a name, and a newly built piece set can be named.
 */
import cbge.CBError;
import cbge.CBScreen;
import cbge.CBThread;
import cbge.data.CBMemory;
import cbge.data.CBStream;
import cbge.data.CBWrapper;
import cbge.event.CBKeyAdapter;
import cbge.event.CBKeyListener;
import cbge.event.CBMouseAdapter;
import cbge.event.CBMouseListener;
import cbge.graphics.CBText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JOptionPane;

public class Spiel {
	
	/**
	 * Serializable holder for one mode number, registered with CBMemory, so snapshots restore it:
	 * -1 while the sets are arranged, 0 in normal play, and 1 to 3 when a flag is shown.
	 */
	private static class Zustand implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public int z;
	}
	private static Feld[] basisfelder;
	private static Satz weiss,schwarz;
	private static Zustand zustand;
	/**
	 * Written by listener threads and read by the loops, hence volatile; x and y hold the last
	 * menu click and off is the list scroll offset.
	 */
	private static volatile int x,y,knopf,count,off;
	/**
	 * click ends waitClick in the menus, and during a game it marks that the open set has already
	 * been shown; block, set by the hold-to-repeat loops, makes the listeners ignore input.
	 */
	private static volatile boolean gebunden,click,anaBack,ende,shot,offen,gegner,play,neu,zug,block,flagSet;
	private static int w,h,radius;
	private static Stein hand;
	private static Feld genommen,gelegt;
	private static String[] liste;
	private static SteinListener sl;
	private static CBMouseListener ml;
	private static CBKeyListener kl;
	private static String loaded;
	private static double zeitWeiss,zeitSchwarz;
	
	public static void main(String[] args) {
		zustand=new Zustand();
		try {
			ml=new CBMouseAdapter() {
				private static final long serialVersionUID = 1L;

				public void mousePressed(MouseEvent me) {
					// A right click in any menu sets ende, so waitClick returns true and each menu
					// level returns without acting.
					if(me.getButton()==MouseEvent.BUTTON3)
						ende=true;
					x=me.getX();
					y=me.getY();
					click=true;
				}
				public void mouseWheel(int r) {
					// Scrolling up past the top is clamped at 0; the list painters clamp the other
					// end.
					off=Math.max(0,off+r);
				}
			};
			if(args.length>0&&"window".equals(args[0]))
				CBScreen.build(false);
			else
				CBScreen.build(true,true);
			w=CBScreen.getWidth();
			h=CBScreen.getHeight();
			CBScreen.addMouseListener(ml);
			ende=neu=false;
			count=0;
			CBWrapper.setKey("PLACEHOLDER_KEY");
			mainMenu();
			CBScreen.destroy();
			// neu is set only when browseSaetze started a new set, which the Satz constructor
			// writes to Saetze/Neu.txt.
			if(neu) {
				String name;
				do {
					boolean nochmal=false;
					name=JOptionPane.showInputDialog("Name des Satzes:");
					if(name!=null)
						for(String satz:CBStream.fileList("Saetze",".txt"))
							if(satz.equals(name)&&JOptionPane.showConfirmDialog(null,"Überschreiben?","Dieser Name existiert bereits!",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
								nochmal=true;
					if(!nochmal)
						break;
				}while(true);
				if(name!=null&&!name.isEmpty())
					new File("Saetze/Neu.txt").renameTo(new File("Saetze/"+name+".txt"));
			}
			// count is set to 1 only by startGame, so this save prompt appears only after a game
			// was shown.
			if(count>0) {
				String name;
				do {
					boolean nochmal=false;
					name=JOptionPane.showInputDialog("Name des Spiels:",loaded==null?"":loaded);
					// Keeping the name of the loaded package skips the overwrite question.
					if(name!=null&&!name.equals(loaded))
						for(String spiel:CBStream.fileList("Save/Pakete",".cbp"))
							if(spiel.equals(name)&&JOptionPane.showConfirmDialog(null,"Überschreiben?","Dieser Name existiert bereits!",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
								nochmal=true;
					// An empty name asks whether to skip saving; yes turns the name into null,
					// which ends the loop without saving.
					if(name!=null&&name.isEmpty())
						if(JOptionPane.showConfirmDialog(null,"Nicht speichern?","Kein Name eingegeben!",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
							nochmal=true;
						else
							name=null;
					if(!nochmal||name==null)
						break;
				}while(true);
				if(name!=null)
					wrapp(name);
			}
		} catch(Exception e) {
			alert(e.toString());
			System.exit(0);
		}
	}
	private static void mainMenu() {
		Graphics g=CBScreen.getGraphics();
		bg();
		g.setFont(new Font("",Font.PLAIN,100));
		Farbe.basic(g,2);
		g.drawString("Spielen",(w-CBText.width("Spielen"))/2,h/4);
		g.drawString("Schaffen",(w-CBText.width("Schaffen"))/2,h*3/4);
		// Clicking the upper half chooses the top entry and the lower half the bottom one.
		if(waitClick(()-> CBScreen.draw()))
			return;
		if(y<h/2)
			startGame();
		else
			kindMenu();
	}
	private static void kindMenu() {
		Graphics g=CBScreen.getGraphics();
		bg();
		g.setFont(new Font("",Font.PLAIN,100));
		Farbe.basic(g,2);
		g.drawString("Satz",(w-CBText.width("Satz"))/2,h/4);
		g.drawString("Feld",(w-CBText.width("Feld"))/2,h*3/4);
		if(waitClick(()-> CBScreen.draw()))
			return;
		if(y<h/2)
			browseSaetze();
		else
			browseFelder();
	}
	private static void browseFelder() {
		try {
			// An empty message keeps "Laden" out of the list, so a board file path is returned.
			String path=choose(true,false,"");
			if(ende)
				return;
			bg();
			Feld.build(path)[0].repaint();
			if(waitClick(()-> CBScreen.draw()))
				return;
			// Shows the chosen board until the next click, then offers the list again; this
			// repeats until a right click sets ende.
			click=false;
			browseFelder();
		}catch(Exception e) {
			alert(e.toString());
		}		
	}
	private static void browseSaetze() {
		try {
			String name=choose(false,true,"");
			if(ende)
				return;
			// choose returns null when the right half is clicked or no set files exist, and then a
			// new set file is created.
			if(name==null) {
				name="Saetze/Neu.txt";
				neu=true;
			}
			new Satz(name);
		}catch(Exception e) {
			alert(e.toString());
		}
	}
	private static void startGame() {
		try {
			String felder=choose(true,false,"Feld");
			if(ende)
				return;
			String satzPath;
			// An empty path means "Laden" was chosen, so a saved game is loaded instead of a new
			// one being built.
			if(!"".equals(felder)) {
				satzPath=choose(false,false,"Satz");
				if(ende)
					return;
				basisfelder=Feld.build(felder);
				// Drawing radius for the piece held in hand, a quarter larger than the board
				// radius.
				radius=Feld.radius*5/4;
				weiss=new Satz(true,satzPath);
				schwarz=new Satz(false,satzPath);
				CBScreen.removeMouseListener(ml);
				// z=-1 makes close() and gegner() return early while kreise arranges each set.
				zustand.z=-1;
				kreise(weiss);
				kreise(schwarz);
				zustand.z=0;
				// Old snapshots are removed first, so the list of snapshots starts with the new
				// opening position "1w".
				for(String zug:CBStream.fileList("Save",".cbs"))
					new File("Save/"+zug+".cbs").delete();
				save();
				CBMemory.save("1w");
				play=true;
			}else {
				chooseSave();
				if(ende)
					return;
				CBScreen.removeMouseListener(ml);
				// Registration must come before load, or the snapshot would have no statics to
				// restore into.
				save();
				load("1w");
				zustand.z=0;
				play=false;
			}
			hand=null;
			genommen=null;
			gebunden=false;
			ende=false;
			zug=true;
			anaBack=true;
			gelegt=null;
			offen=gegner=block=flagSet=false;
			count=1;
			zeitWeiss=zeitSchwarz=0;
			kl= new CBKeyAdapter() {
				private static final long serialVersionUID = 1L;
				// Down always clears block, so it stops a running backLoop or forwardLoop; other
				// keys are ignored while block is set.
				public void keyPressed(int k) {
					if(k==KeyEvent.VK_ESCAPE)
						ende=true;
					if(k==KeyEvent.VK_DOWN&&block) {
						block=false;
						return;
					}
					if(block)
						return;
					if(!offen&&hand==null)
						switch(k) {
							case KeyEvent.VK_LEFT:		backLoop();break;
							case KeyEvent.VK_RIGHT:		forwardLoop();break;
							case KeyEvent.VK_ENTER:		zugende();break;
							case KeyEvent.VK_BACK_SPACE:restore();break;
							case KeyEvent.VK_J:			zustand.z=1;break;
							case KeyEvent.VK_K:			zustand.z=2;break;
							case KeyEvent.VK_L:			zustand.z=3;break;
							case KeyEvent.VK_I:			zustand.z=0;break;
							case KeyEvent.VK_A:			play=!play;break;
							case KeyEvent.VK_S:		Farbe.oldStyle=!Farbe.oldStyle;
						}
					// Up opens the own set first, and a second Up switches to showing the other
					// side's set; Down undoes these steps in reverse order.
					if(k==KeyEvent.VK_UP) {
						if(!offen)
							open();
						else if(!gegner)
							gegner();
					}
					if(k==KeyEvent.VK_DOWN)
						if(gegner)
							gegner();
						else if(offen)
							close();
					if(k==KeyEvent.VK_SPACE)
						shot=true;
				}
			};
			ml= new CBMouseAdapter() {
				private static final long serialVersionUID=1L;
				public void mousePressed(MouseEvent me) {
					if(block)
						return;
					int x=me.getX();
					int y=me.getY();
					if(hand!=null) {
						// Middle click turns the held piece back with turn(0); right click drops
						// it, returning it to the side's set if it is a real piece.
						if(me.getButton()==MouseEvent.BUTTON2)
							hand.turn(0);
						else if(me.getButton()==MouseEvent.BUTTON3) {
							if(hand.echt())
								(zug?weiss:schwarz).add(hand);
							clearHand();
						}
					}else if(!offen)
						if(me.getButton()==MouseEvent.BUTTON1&&x<100&&y<50)
							zugende();
						else if(me.getButton()==MouseEvent.BUTTON1&&x>w-100&&y<50)
							play=!play;
						else if(me.getButton()==MouseEvent.BUTTON3)
							open();
						else if(me.getButton()==MouseEvent.BUTTON2)
							restore();
					if(me.getButton()==MouseEvent.BUTTON1) {
						Feld f=basisfelder[0].click(x,y);
						if(f==null)
							return;
						// z is true when the field's zustand is 3 and white moves, or 4 and black
						// moves.
						boolean z=f.zustand==3&&zug||f.zustand==4&&!zug;
						Stein s=f.stein();
						if(hand==null) {
							if(s==null)
								return;
							if(s.weiss()==zug) {
								// An own piece can be lifted from a field with zustand 1, from a z
								// field, or from the field it was just laid on this move.
								if(f.zustand==1||z||gelegt==f) {
									genommen=f;
									hand=s;
									f.stein(null);
								}
							}else if(z)
								if(!s.echt())
									f.stein(null);
								else s.flip();
						} else if(s==null&&(z&&!gebunden||f==genommen)) {
							f.stein(hand);
							clearHand();
							gelegt=f;
						}
					}
				}
				public void mouseWheel(int r) {
					if(block)
						return;
					if(hand!=null)
						hand.turn(r);
					else if(!offen)
						if(r==1)
							back();
						else if(r==-1)
							forward();
				}
			};
			sl= new SteinListener() {
				private static final long serialVersionUID=1L;
				public void stein(Stein s,int button) {
					// Clicking a piece in the own open set closes the set and takes that piece
					// into hand; nothing is taken while the opponent's set is shown.
					if(button==MouseEvent.BUTTON1&&!gegner) {
						close();
						hand=s;
						(zug?weiss:schwarz).remove(s);
					}
				}
			};
			CBScreen.addKeyListener(kl);
			CBScreen.addMouseListener(ml);
			Graphics2D g=CBScreen.getGraphics();
			new CBThread() {
				public void work(double fps) {
					// Each tick adds 1/fps seconds to the clock of the side to move, only in play
					// mode and flag mode 0.
					if(play&&zustand.z==0)
						if(zug)
							zeitWeiss+=1/fps;
						else
							zeitSchwarz+=1/fps;
					if(ende)
						stop();
				}
			}.start();
			while(!ende) try {
				if(offen) {
					// click was cleared by open(), so the set opens once; the board listener is
					// removed until close() adds it back.
					if(!click){
						click=true;
						CBScreen.removeMouseListener(ml);
						Satz satz=zug?weiss:schwarz;
						// A piece still in hand goes back into the set, if real, before the set is
						// shown.
						if(hand!=null) {
							if(hand.echt())
								satz.add(hand);
							clearHand();
						}
						satz.open(sl);
					}
				} else {
					basisfelder[0].check();
					paintBackground(g);
					// Board 0 is drawn while white moves and board 1 while black moves.
					basisfelder[zug?0:1].repaint();
					if(hand!=null)
						hand.paint(g,CBScreen.getMouseX(),CBScreen.getMouseY(),radius);
					paintFlagge(g);
					// Not drawn while the opponent's set is shown, so that picture stays on
					// screen.
					if(!gegner)
						CBScreen.draw();
				}
				Stein s=basisfelder[0].stein();
				// The first black piece found on board 0, or white piece on board 1, sets flag
				// mode 1 or 3; flagSet allows this once per session.
				if(s!=null&&!s.weiss()&&!flagSet) {
					zustand.z=1;
					flagSet=true;
				}
				s=basisfelder[1].stein();
				if(s!=null&&s.weiss()&&!flagSet) {
					zustand.z=3;
					flagSet=true;
				}
				if(shot) {
					// Colons in the date are replaced because some file systems reject them in
					// names.
					CBScreen.screenShot("Screenshots/"+new Date().toString().replaceAll(":","_"));
					shot=false;
					if(!offen)
						Farbe.satz(g);
					else
						Farbe.feld(g,1);
					g.setFont(new Font("",Font.PLAIN,80));
					g.drawString("Screenshot erstellt",(w-CBText.width("Screenshot erstellt"))/2,h/2);
					CBScreen.draw();
					Thread.sleep(1500);
				}
				Thread.sleep(20);
			}catch(Exception e){}
		}catch(Exception e) {
			alert(e.toString());
		}
	}
	private static void paintBackground(Graphics g) {
		Farbe.basic(g,1);
		g.fillRect(0,0,w,h);
		Farbe.basic(g,zug?3:2);
		g.setFont(new Font("",Font.PLAIN,30));
		g.drawString(""+count,10,30);
		g.setColor(Color.black);
		Farbe.basic(g,2);
		// Right-aligned by the width of "Analyse", so both labels start at the same x.
		g.drawString(play?"Spiel":"Analyse",w-CBText.width("Analyse")-10,30);
		if(play) {
			int y=h-10;
			// Converts seconds to h:mm:ss, e.g. 3725 s gives 3725%60=5, (3725/60)%60=2 and
			// 3725/3600=1, drawn as "1:02:05".
			int z=(int)zeitWeiss;
			int s=z%60;
			int m=(z/60)%60;
			int stunden=z/3600;
			String ss=(s<10?"0":"")+s;
			String sm=(m<10?"0":"")+m;
			String sz=stunden+":"+sm+":"+ss;
			g.drawString(sz,10,y);
			z=(int)zeitSchwarz;
			s=z%60;
			m=(z/60)%60;
			stunden=z/3600;
			ss=(s<10?"0":"")+s;
			sm=(m<10?"0":"")+m;
			sz=stunden+":"+sm+":"+ss;
			g.drawString(sz,w-CBText.width(sz)-10,y);
		}
	}
	private static void paintFlagge(Graphics2D g) {
		int z=zustand.z;
		// Each flag moves the origin to centre its shape; the saved transform is restored at the
		// end so later drawing is not shifted.
		AffineTransform t=g.getTransform();
		if(z==1) {
			g.translate((w-600)/4-50,(h-400)/2-100);
			Farbe.flagge(g,1);
			// Frame is drawn 3 pixels larger on each side than the flag body.
			g.fillRect(47,97,206,406);
			Farbe.flagge(g,2);
			g.fillRect(50,100,200,400);
			Farbe.flagge(g,3);
			g.fillRect(150,100,10,400);
			g.fillRect(170,100,10,400);
			g.fillRect(190,100,10,400);
			g.fillRect(210,100,10,400);
			g.fillRect(230,100,10,400);
			g.fillPolygon(new int[]{50,150,150,50},new int[]{138,238,252,152},4);
			g.fillPolygon(new int[]{50,150,150,50},new int[]{166,266,280,180},4);
			g.fillPolygon(new int[]{50,150,150,50},new int[]{194,294,308,208},4);
			g.fillPolygon(new int[]{50,150,150,50},new int[]{222,322,500,500},4);
		} else if(z==2) {
			g.translate((w-600)/2-100,(h-400)/2-100);
			Farbe.flagge(g,1);
			g.fillRect(297,97,206,406);
			Farbe.flagge(g,4);
			g.fillRect(300,100,200,400);
			Farbe.flagge(g,5);
			g.fillRect(320,285,160,30);
			g.fillRect(351,236,98,19);
			g.fillRect(351,345,98,19);
			g.fillRect(369,206,62,11);
			g.fillRect(369,383,62,11);
			g.fillRect(381,188,38,7);
			g.fillRect(381,405,38,7);
			g.fillRect(388,177,24,4);
			g.fillRect(388,419,24,4);
			g.fillRect(393,170,14,3);
			g.fillRect(393,427,14,3);
			g.fillRect(396,165,8,2);
			g.fillRect(396,433,8,2);
			g.fillRect(397,162,6,1);
			g.fillRect(397,437,6,1);
		} else if(z==3) {
			g.translate((w-600)*3/4-150,(h-400)/2-100);
			Farbe.flagge(g,1);
			g.fillRect(547,97,206,406);
			Farbe.flagge(g,6);
			g.fillRect(550,100,200,400);
			Farbe.flagge(g,7);
			g.fillRect(550,100,200,52);
			g.fillRect(550,161,200,6);
			g.fillPolygon(new int[]{550,655,550},new int[]{395,500,500},3);
			g.fillPolygon(new int[]{750,645,750},new int[]{395,500,500},3);
			g.fillPolygon(new int[]{550,650,750,750,650,550},new int[]{382,482,382,374,474,374},6);
			g.fillPolygon(new int[]{650,700,650,600},new int[]{200,300,400,300},4);
			Farbe.flagge(g,6);
			g.fillPolygon(new int[]{600,639,639},new int[]{300,305,309},3);
			g.fillPolygon(new int[]{700,639,639},new int[]{300,305,309},3);
			g.fillPolygon(new int[]{650,637,641},new int[]{200,307,307},3);
			g.fillPolygon(new int[]{650,637,641},new int[]{400,307,307},3);
		}
		g.setTransform(t);
	}
	static void clearHand() {
		hand=null;genommen=null;gebunden=false;
	}
	static void nix() {
		neu=false;
	}
	static void open() {
		// Only sets flags; the game loop opens the set on its next pass because click is false.
		offen=true;
		click=false;
	}
	static void close() {
		if(zustand.z==-1)
			return;
		offen=gegner=false;
		(zug?weiss:schwarz).close();
		// Re-adds the board listener that the loop removed when the set was opened.
		CBScreen.addMouseListener(ml);
	}
	static void gegner() {
		if(zustand.z==-1)
			return;
		(zug==gegner?weiss:schwarz).paint(CBScreen.getGraphics());
		gegner=!gegner;
	}
	static void zugende() {
		gelegt=null;
		// Switching back to white starts the next move number, e.g. black ending move 3 gives
		// count 4 and saves "4w"; analysis mode neither counts nor saves.
		if((zug=!zug)&&play) {
			count++;
			anaBack=zug;
		}
		if(play)
			CBMemory.save(""+count+(zug?"w":"s"));
	}
	private static void load(String name) {
		// Replaces all registered statics with the snapshot, then lets the boards place their
		// pieces again.
		CBMemory.load(name);
		basisfelder[0].position();
	}
	static void restore() {
		gelegt=null;
		// In analysis the side to move reverts to the one stepped to last, since zugende did not
		// save there.
		if(!play)
			zug=anaBack;
		load(""+count+(zug?"w":"s"));
	}
	static void back() {
		// "1w" is the first snapshot, so stepping back stops there.
		if(count==1&&zug)
			return;
		gelegt=null;
		// Going back from white reduces the move number, e.g. 3w goes to 2s, while 3s goes to 3w.
		if(!(zug=!zug))
			count--;
		anaBack=zug;
		load(""+count+(zug?"w":"s"));
	}
	static void backLoop() {
		back();
		new Thread(()-> {
			long t=System.currentTimeMillis();
			// Waits up to 1.5 s; if the key is still held the loop steps back every 500 ms until
			// 1w, Escape or a Down press clears block.
			while(CBScreen.isPressed(KeyEvent.VK_LEFT)&&System.currentTimeMillis()-t<1500)
				try {
					Thread.sleep(100);
				}catch(Exception e) {}
			if(CBScreen.isPressed(KeyEvent.VK_LEFT)&&hand==null&&!offen) {
				block=true;
				gelegt=null;
				while((count!=1||!zug)&&!ende&&block) {
					back();
					try {
						Thread.sleep(500);
					}catch(Exception e) {}
				}
				block=false;
			}
		}).start();
	}
	static void forward() {
		// With one snapshot per half move in the order 1w, 1s, 2w, the next exists only if there
		// are at least count*2+(zug?0:1), e.g. 2w needs 4 to reach 2s.
		if(CBMemory.saveList().length<count*2+(zug?0:1))
			return;
		gelegt=null;
		if(zug=!zug)
			count++;
		anaBack=zug;
		load(""+count+(zug?"w":"s"));
	}
	static void forwardLoop() {
		forward();
		new Thread(()->{
			long t=System.currentTimeMillis();
			while(CBScreen.isPressed(KeyEvent.VK_RIGHT)&&System.currentTimeMillis()-t<1500)
				try {
					Thread.sleep(100);
				}
				catch(Exception e) {}
				if(CBScreen.isPressed(KeyEvent.VK_RIGHT)&&hand==null&&!offen) {
					block=true;
					gelegt=null;
					// The snapshot count is read once, since none are added while stepping.
					int l=CBMemory.saveList().length;
					while(l>=count*2+(zug?0:1)&&!ende&&block) {
						forward();
						try {
							Thread.sleep(500);
						}catch(Exception e) {}
					}
					block=false;
				}
		}).start();
	}
	private static void kreise(Satz satz) {
		// Enter ends the arranging phase for this set.
		CBKeyListener end= new CBKeyAdapter() {
			private static final long serialVersionUID=1L;
			public void keyPressed(int k) {
				if(k==KeyEvent.VK_ENTER)
					ende=true;
			}
		};
		// Only stores the click; the polling loop below applies it so each click is handled once.
		SteinListener l= new SteinListener() {
			private static final long serialVersionUID=1L;
			public void stein(Stein s,int button) {
				hand=s;
				knopf=button;
			}
		};
		CBScreen.addKeyListener(end);
		satz.open(l);
		knopf=0;
		hand=null;
		ende=false;
		while(!ende) {
			if(knopf>0&&hand!=null) {
				// Left click calls up() and right click calls down() on the clicked piece, then
				// the set is repainted.
				if(knopf==MouseEvent.BUTTON1)
					hand.up();
				else if(knopf==MouseEvent.BUTTON3)
					hand.down();
				knopf=0;
				hand=null;
				satz.paint(CBScreen.getGraphics());
			}
			try {
				Thread.sleep(100);
			}catch(Exception e) {}
		}
		satz.close();
		CBScreen.removeKeyListener(end);
	}
	private static String choose(boolean feld,boolean neu,String message) {
		liste=CBStream.fileList(feld?"Felder":"Saetze",".txt",false);
		// "Laden" is added only when a message is given, so only in the game start, and saved
		// snapshots or packages exist.
		if(feld&&!"".equals(message)&&CBStream.fileList("Save","cbs").length+CBStream.fileList("Save/Pakete","cbp").length>0) {
			String[] liste2=new String[liste.length+1];
			liste2[liste.length]="Laden";
			System.arraycopy(liste,0,liste2,0,liste.length);
			liste=liste2;
		}
		if(liste.length==0)
			return null;
		// A single entry is taken without asking, unless a new set may be chosen.
		if(liste.length==1&&!neu)
			return "Laden".equals(liste[0])?"":(feld?"Felder":"Saetze")+"/"+liste[0]+".txt";
		String erg=null;
		while(erg==null) {
			if(waitClick(()-> {
				// Clamps the scroll offset so at least the last entry stays on screen.
				while(liste.length-off<1)
					off--;
				Graphics g=CBScreen.getGraphics();
				bg();
				Farbe.basic(g, 2);
				g.setFont(new Font("",Font.PLAIN,100));
				g.drawString(neu?"Neu":message,(w*3/2-CBText.width(neu?"Neu":message))/2,h/2);
				g.setFont(new Font("", Font.PLAIN, 20));
				for(int row=0;row+off<liste.length;row++) {
					if("Laden".equals(liste[row+off]))
						Farbe.basic(g,3);
					g.drawString(liste[row+off],30,(row+1)*30);
				}
				CBScreen.draw();}))
				return null;
					// With neu, a click in the right half, where "Neu" is drawn, returns null.
					if(neu&&x>w/2) 	return null;
				for(int i=0;i+off<liste.length;i++)
					if(y<i*30+40) {
						if(!"Laden".equals(liste[i+off]))
							erg=(feld?"Felder":"Saetze")+"/"+liste[i+off];
						else
							erg="";
						break;
					}
			}
		// Adds the extension the list leaves out; "" for "Laden" and null stay as they are.
		return erg==null||"".equals(erg)?erg:erg+".txt";
	}
	private static void chooseSave() {
		liste=CBStream.fileList("Save/Pakete",".cbp");
		if(CBStream.fileList("Save",".cbs").length>0) {
			String[] liste2=new String[liste.length+1];
			// "Aktuell" keeps the current snapshots in Save, so the method returns without
			// unpacking and loaded stays unchanged.
			liste2[liste.length]="Aktuell";
			System.arraycopy(liste,0,liste2,0,liste.length);
			liste=liste2;
		}
		String load=null;
		while(load==null) {
			if(waitClick(()-> {
				while(liste.length-off<1)
					off--;
				Graphics g=CBScreen.getGraphics();
				bg();
				Farbe.basic(g, 2);
				g.setFont(new Font("",Font.PLAIN,100));
				g.drawString("Spiel",(w*3/2-CBText.width("Spiel"))/2,h/2);
				g.setFont(new Font("", Font.PLAIN, 20));
				for(int row=0;row+off<liste.length;row++) {
					if("Aktuell".equals(liste[row+off]))
						Farbe.basic(g,3);
					g.drawString(liste[row+off],30,(row+1)*30);
				}
				CBScreen.draw();}))
				return;
			for(int i=0;i+off<liste.length;i++)
				if(y<i*30+40) {
					if(!"Aktuell".equals(liste[i+off]))
						load=liste[i+off];
					else
						return;
					break;
				}
		}
		dewrapp(load);
		loaded=load;
	}
	private static void wrapp(String name) {
		// Copies every snapshot into a folder named after the game, then CBWrapper packs that
		// folder under the name.
		new File("Save/Pakete/"+name).mkdirs();
		for(String zug:CBMemory.saveList())
			CBStream.copyFile("Save/"+zug+".cbs","Save/Pakete/"+name);
		CBWrapper.wrapp("Save/Pakete",name,true);
	}
	private static void dewrapp(String name) {
		// Unpacks the package to its folder, replaces all current snapshots with its copies and
		// then removes the folder.
		CBWrapper.dewrapp("Save/Pakete",name,false);
		for(String zug:CBStream.fileList("Save",".cbs"))
			new File("Save/"+zug+".cbs").delete();
		for(String zug:CBStream.fileList("Save/Pakete/"+name,".cbs"))
			CBStream.copyFile("Save/Pakete/"+name+"/"+zug+".cbs","Save");
		File f=new File("Save/Pakete/"+name);
		for(File d:f.listFiles())
			d.delete();
		f.delete();
	}
	private static boolean waitClick(Runnable r) {
		click=false;
		// Repaints every 20 ms until a listener sets click; returns true when ende was set, which
		// the callers treat as leaving this menu.
		while(!click) try {
			r.run();
			Thread.sleep(20);
		}catch(Exception e) {}
		if(ende)
			return true;
		return false;
	}
	private static void bg() {
		Graphics g=CBScreen.getGraphics();
		Farbe.basic(g,1);
		g.fillRect(0,0,w,h);
	}
	private static void alert(String s) {
		CBError.error(s);
	}
	private static void save() {
		CBMemory.setRoot("Save");
		// Registers each static with a setter, so CBMemory saves these values in a snapshot and
		// assigns them back on load.
		CBMemory.registry("Basisfelder",basisfelder,bf->basisfelder=bf);
		CBMemory.registry("Weisser Satz",weiss,w->weiss=w);
		CBMemory.registry("Schwarzer Satz",schwarz,s->schwarz=s);
		CBMemory.registry("Radius",radius,r->radius=r);
		CBMemory.registry("Zustand",zustand,s->zustand=s);
	}
}
