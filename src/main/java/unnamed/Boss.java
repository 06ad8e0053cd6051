/*
 * A boss enemy that runs a frame-driven state machine, draws itself and checks hits against the
 * player and a tile occupancy grid. After a start delay, update cycles the boss through states: 0
 * is grounded, lobbing fused bombs; 1 rises; 3 wanders in a box firing radial shots; 4 stretches a
 * neck toward the player; 2 lowers back to 0. A fixed 50-row projectile table is shared by update,
 * draw and checkCollisions, and rows are marked 99 by one pass and compacted by whichever pass
 * next meets them. screenX and screenY are recomputed by updatePosition before each use. The cells
 * that checkCollisions tests are filled only by update in state 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Boss
{
	/**
	 * Sprite sheet holding the body, head, neck, shadow and projectile frames; stays null if
	 * loading throws.
	 */
	public Image image = null;
	/**
	 * While true, update advances bobIndex each frame through the 48-entry bobTable.
	 */
	private boolean animating = false;
	private byte state = 0;
	/**
	 * Reset to 0 by setState and incremented before the state switch, so the first frame spent in
	 * a state sees 1.
	 */
	private short stateTimer = 0;
	/**
	 * In state 4 this holds the current neck length in 12-pixel segments and velocityY holds the
	 * target length.
	 */
	private int velocityX = 0;
	private int velocityY = 0;
	private int moveTimer = 0;
	/**
	 * Counts down per frame; its parity picks hitOffset of -2 or +2, so the body jitters sideways
	 * while it is positive.
	 */
	private byte hitFlash = 0;
	private byte hitOffset = 0;
	private int screenX = 0;
	private int screenY = 0;
	private byte offsetX = 30;
	private byte offsetY = 50;
	/**
	 * Extra lift in pixels, raised to 16 in state 1 and lowered back to 0 in state 2.
	 */
	private byte bobHeight = 0;
	/**
	 * Six tiles under the body, three columns by two rows, as column/row pairs into occupancy.
	 */
	private byte[][] cells = new byte[6][2];
	private static final byte[] bobTable = new byte[]{0, -1, -1, -2, -2, -2, -3, -3, -3, -3, -4, -4, -4, -4, -4, -3, -3, -3, -3, -2, -2, -2, -1, -1, 0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2, 2, 1, 1};
	private byte bobIndex = 0;
	/**
	 * Row layout: 0 x, 1 y, 2 type (0 straight shot, 1 fused bomb, 99 awaiting removal), 3 vx, 4
	 * vy, 5 animation counter kept below 12, 6 fuse frames for type 1.
	 */
	private short[][] projectiles = new short[50][7];
	private short projectileCount = 0;
	private short startDelay = 180;
	public short x = 64;
	public short y = 64;
	/**
	 * At 320 the health bar fill, health >> 3, is 40 pixels wide and fits inside its 41-pixel
	 * outline.
	 */
	public short health = 320;
	public short deathTicks = 0;
	public Player player = null;
	public Walkers explosions = null;
	public Builder bombs = null;
	public Monsters effects = null;
	/**
	 * Indexed [column][row]; any value above -1 counts as occupied and hurts the boss in state 0.
	 */
	public byte[][] occupancy = new byte[19][13];
	
	public Boss()
	{
		try
		{
			this.image = Image.createImage("/boss2.png");
			System.gc();
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
		}
	}
	
	/**
	 * x and y are tile coordinates. A shot whose vx is 0 (travelling vertically) spawns a
	 * left/right pair of walkers; any other vx spawns an up/down pair. An effect is added on the
	 * same tile either way.
	 */
	private void fireShot(int x, int y, int direction)
	{
		if (direction == 0)
		{
			this.explosions.spawnWalker(x, y, -1, 0, 10, 0);
			this.explosions.spawnWalker(x, y, 1, 0, 10, 0);
		}
		else
		{
			this.explosions.spawnWalker(x, y, 0, -1, 10, 0);
			this.explosions.spawnWalker(x, y, 0, 1, 10, 0);
		}
		this.bombs.addEffect(x, y, (byte)1, (byte)0, (byte)1);
	}
	
	/**
	 * When all 50 rows are used, the new projectile is silently dropped.
	 */
	private void addProjectile(int x, int y, int vX, int vY, int type)
	{
		if (this.projectileCount >= 50) return;
		this.projectiles[this.projectileCount][0] = (short)x;
		this.projectiles[this.projectileCount][1] = (short)y;
		this.projectiles[this.projectileCount][2] = (short)type;
		this.projectiles[this.projectileCount][3] = (short)vX;
		this.projectiles[this.projectileCount][4] = (short)vY;
		this.projectiles[this.projectileCount][5] = 0;
		if (type == 1)
		{
			this.projectiles[this.projectileCount][6] = (short)(EnemyManager.randomInt(40) + 15);
		}
		this.projectileCount = (short)(this.projectileCount + 1);
	}
	
	/**
	 * Shifts every later row down by one so live rows stay packed in 0..count-1 in order; callers
	 * decrement their index to visit the row moved in.
	 */
	private void removeProjectile(int index)
	{
		if (index != this.projectileCount - 1)
		{
			for (int j = index; j < this.projectileCount - 1; j++)
			{
				for (int k = 0; k < 7; k++)
				{
					this.projectiles[j][k] = this.projectiles[j + 1][k];
				}
			}
		}
		this.projectileCount = (short)(this.projectileCount - 1);
	}
	
	/**
	 * The reset value 10 or 11 keeps hitFlash's current parity, so the left/right jitter carries
	 * on without skipping a step. In state 0 this can run up to six times per frame, once per
	 * occupied cell.
	 */
	private void takeDamage(int amount)
	{
		this.health = (short)(this.health - amount);
		if ((this.hitFlash & 1) == 0)
		{
			this.hitFlash = 10;
		}
		else
		{
			this.hitFlash = 11;
		}
	}
	
	/**
	 * States 1 and 2 stop the bob at its current index. State 4 sets the target neck length to
	 * (164 - y) / 12 segments; for example, y = 80 gives 84 / 12 = 7.
	 */
	private void setState(byte nextState)
	{
		this.state = nextState;
		this.stateTimer = 0;
		switch (this.state)
		{
		case 1:
		case 2:
			this.animating = false;
			break;
		case 3:
			this.velocityX = EnemyManager.randomInt(5) - 2;
			this.velocityY = EnemyManager.randomInt(5) - 2;
			this.moveTimer = EnemyManager.randomInt(20) + 30;
			break;
		case 4:
			this.animating = false;
			this.velocityX = 0;
			this.velocityY = ((128 - this.y + 12 + 24) / 12);
			break;
		}
	}
	
	/**
	 * Returns 0 on most frames, 1 on frames when the neck is fully extended in state 4, and 99
	 * once the death sequence reaches 300 ticks.
	 */
	public final byte update(int scrollX)
	{
		if (this.startDelay > 0)
		{
			this.startDelay--;
			return 0;
		}
		else
		{
			if (this.health < 0)
			{
				// State 99 matches no case, so the boss stops acting while its projectiles keep
				// moving. Puffs appear on ticks whose low three bits are 6, every 8 ticks, until
				// tick 230.
				this.state = 99;
				this.deathTicks++;
				if ((this.deathTicks & 7) == 6 && this.deathTicks < 230)
				{
					// Adding scrollX turns the screen position back into world pixels, and
					// dividing by 12 gives tile units.
					this.effects.addPuff((this.screenX + scrollX + EnemyManager.randomInt(48) + 4) / 12, (this.screenY + EnemyManager.randomInt(48) + 12) / 12, 0, false);
				}
				if (this.deathTicks >= 300)
				{
					return 99;
				}
			}
			byte shakeActive = 0;
			if (this.hitFlash > 0)
			{
				if ((this.hitFlash & 1) == 0)
				{
					this.hitOffset = -2;
				}
				else
				{
					this.hitOffset = 2;
				}
				this.hitFlash--;
			}
			else
			{
				this.hitOffset = 0;
			}
			if (this.animating)
			{
				this.bobIndex = (byte)(this.bobIndex + 1);
				if (this.bobIndex >= 48)
				{
					this.bobIndex = 0;
				}
			}
			this.stateTimer = (short)(this.stateTimer + 1);
			switch (this.state)
			{
			case 0:
				// Picks the first column from the anchor. For x = 64, (76 % 12) = 4 is below 6,
				// giving 64 / 12 - 1 = 4; for x = 70, (82 % 12) = 10, giving 5. The other five
				// cells follow from that column and row.
				if (((this.x + 12) % 12) >= 6)
				{
					this.cells[0][0] = (byte)(this.x / 12);
				}
				else
				{
					this.cells[0][0] = (byte)(this.x / 12 - 1);
				}
				if (((this.y + 12) % 12) >= 6)
				{
					this.cells[0][1] = (byte)(this.y / 12);
				}
				else
				{
					this.cells[0][1] = (byte)(this.y / 12 - 1);
				}
				this.cells[1][0] = (byte)(this.cells[0][0] + 1);
				this.cells[1][1] = this.cells[0][1];
				this.cells[2][0] = (byte)(this.cells[0][0] + 2);
				this.cells[2][1] = this.cells[0][1];
				this.cells[3][0] = this.cells[0][0];
				this.cells[3][1] = (byte)(this.cells[0][1] + 1);
				this.cells[4][0] = (byte)(this.cells[0][0] + 1);
				this.cells[4][1] = (byte)(this.cells[0][1] + 1);
				this.cells[5][0] = (byte)(this.cells[0][0] + 2);
				this.cells[5][1] = (byte)(this.cells[0][1] + 1);
				// Once every 16 frames, screen coordinates are refreshed first because the launch
				// point is built from them plus scrollX. One bomb is then fired in a random
				// cardinal direction.
				if ((this.stateTimer & 0xF) == 5)
				{
					this.updatePosition(scrollX);
					switch (EnemyManager.randomInt(4))
					{
					case 0:
						this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 0, 3, 1);
						break;
					case 1:
						this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 0, -3, 1);
						break;
					case 2:
						this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 3, 0, 1);
						break;
					case 3:
						this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, -3, 0, 1);
						break;
					}
				}
				if (this.stateTimer > 150)
				{
					this.setState((byte)1);
				}
				break;
			case 1:
				// The lift reaches 16 after 8 frames and bobbing starts on frame 9. The state is
				// left only when bobIndex wraps to 0, so the bob offset is 0 at the switch.
				if (this.bobHeight < 16)
				{
					this.bobHeight = (byte)(this.bobHeight + 2);
				}
				if (this.stateTimer == 9)
				{
					this.animating = true;
				}
				if (this.stateTimer > 30 && this.bobIndex == 0)
				{
					this.setState((byte)3);
				}
				break;
			case 2:
				if (this.stateTimer > 15 && this.bobHeight > 0)
				{
					this.bobHeight = (byte)(this.bobHeight - 2);
				}
				if (this.stateTimer > 30)
				{
					this.setState((byte)0);
				}
				break;
			case 3:
				// Two volleys per 64-frame cycle: diagonals at phase 2 and cardinals at phase 32.
				if ((this.stateTimer & 0x3F) == 2)
				{
					this.updatePosition(scrollX);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, -2, -2, 0);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 2, -2, 0);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, -2, 2, 0);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 2, 2, 0);
				}
				if ((this.stateTimer & 0x3F) == 32)
				{
					this.updatePosition(scrollX);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, -3, 0, 0);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 3, 0, 0);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 0, 3, 0);
					this.addProjectile(this.screenX + 40 + scrollX, this.screenY + 32, 0, -3, 0);
				}
				if (this.moveTimer > 0)
				{
					this.moveTimer--;
					this.x = (short)(this.x + this.velocityX);
					this.y = (short)(this.y + this.velocityY);
				}
				else
				{
					this.velocityX = EnemyManager.randomInt(5) - 2;
					this.velocityY = EnemyManager.randomInt(5) - 2;
					this.moveTimer = EnemyManager.randomInt(20) + 30;
				}
				// Outside x 46..80 or y 60..100, the velocity is reversed and one step is taken
				// back inward.
				if (this.x < 46 || this.x > 80)
				{
					this.velocityX = -this.velocityX;
					this.x = (short)(this.x + this.velocityX);
				}
				if (this.y < 60 || this.y > 100)
				{
					this.velocityY = -this.velocityY;
					this.y = (short)(this.y + this.velocityY);
				}
				// Triggers the neck attack when the player's posX lies between x + 10 and x + 30
				// and posY is greater than y.
				if (this.x + 10 < this.player.posX && this.x + 30 > this.player.posX && this.y < this.player.posY)
				{
					this.setState((byte)4);
				}
				if (this.stateTimer > 250 && this.bobIndex == 0)
				{
					this.setState((byte)2);
				}
				break;
			case 4:
				// From frame 16 to 49 the neck grows by one segment per frame up to the target,
				// then flags a shake. From frame 51 it retracts one segment per frame. Bobbing
				// resumes at frame 70, and the state ends when the bob wraps.
				if (this.stateTimer > 15 && this.stateTimer < 50)
				{
					if (this.velocityX < this.velocityY)
					{
						this.velocityX++;
					}
					else
					{
						shakeActive = 1;
					}
				}
				if (this.stateTimer > 50 && this.velocityX > 0)
				{
					this.velocityX--;
				}
				if (this.stateTimer == 70)
				{
					this.animating = true;
				}
				if (this.stateTimer >= 70 && this.bobIndex == 0)
				{
					this.setState((byte)2);
				}
				break;
			}
			// Straight shots are marked 99 once they leave x 0..240 or y 0..208. Bombs burst
			// through fireShot when the fuse runs out or they leave 24..114 on either axis.
			for (int p = 0; p < this.projectileCount; p++)
			{
				switch (this.projectiles[p][2])
				{
				case 0:
					this.projectiles[p][0] = (short)(this.projectiles[p][0] + this.projectiles[p][3]);
					this.projectiles[p][1] = (short)(this.projectiles[p][1] + this.projectiles[p][4]);
					// The counter runs 0..11 so that draw's counter >> 2 selects one of three
					// frames.
					this.projectiles[p][5] = (short)(this.projectiles[p][5] + 1);
					if (this.projectiles[p][5] >= 12)
					{
						this.projectiles[p][5] = 0;
					}
					if (this.projectiles[p][0] < 0 || this.projectiles[p][0] > 240)
					{
						this.projectiles[p][2] = 99;
					}
					if (this.projectiles[p][1] < 0 || this.projectiles[p][1] > 208)
					{
						this.projectiles[p][2] = 99;
					}
					break;
				case 1:
					this.projectiles[p][0] = (short)(this.projectiles[p][0] + this.projectiles[p][3]);
					this.projectiles[p][1] = (short)(this.projectiles[p][1] + this.projectiles[p][4]);
					this.projectiles[p][5] = (short)(this.projectiles[p][5] + 1);
					if (this.projectiles[p][5] >= 12)
					{
						this.projectiles[p][5] = 0;
					}
					this.projectiles[p][6] = (short)(this.projectiles[p][6] - 1);
					if (this.projectiles[p][6] <= 0)
					{
						this.fireShot(this.projectiles[p][0] / 12, this.projectiles[p][1] / 12, this.projectiles[p][3]);
						this.projectiles[p][2] = 99;
					}
					if (this.projectiles[p][0] < 24 || this.projectiles[p][0] > 114)
					{
						this.fireShot(this.projectiles[p][0] / 12, this.projectiles[p][1] / 12, this.projectiles[p][3]);
						this.projectiles[p][2] = 99;
					}
					if (this.projectiles[p][1] < 24 || this.projectiles[p][1] > 114)
					{
						this.fireShot(this.projectiles[p][0] / 12, this.projectiles[p][1] / 12, this.projectiles[p][3]);
						this.projectiles[p][2] = 99;
					}
					break;
				// A row marked on an earlier pass is compacted here, and p-- revisits the row that
				// shifted into its place.
				case 99:
					this.removeProjectile(p);
					p--;
					break;
				}
			}
			return shakeActive;
		}
	}
	
	/**
	 * Whichever of player and body has the smaller y is painted first, so it appears behind. Each
	 * step has its own try so one failure does not skip the rest.
	 */
	public final void draw(Graphics g, int scrollX)
	{
		try
		{
			if (this.player.posY < this.y)
			{
				this.player.paint(g, scrollX);
				this.drawBody(g, scrollX);
			}
			else
			{
				this.drawBody(g, scrollX);
				this.player.paint(g, scrollX);
			}
		}
		catch (Exception ex)
		{
			System.out.println("draw step 1");
		}
		try
		{
			this.drawTail(g);
		}
		catch (Exception ex)
		{
			System.out.println("draw step 2");
		}
		try
		{
			for (int p = 0; p < this.projectileCount; p++)
			{
				switch (this.projectiles[p][2])
				{
				case 0:
					// The frame index, counter >> 2 (0..2), steps the source rectangle 5 pixels
					// per frame; the -3 centres the 5-pixel sprite on the projectile.
					GameLevel.drawRegion(g, this.image, this.projectiles[p][0] - scrollX - 3, this.projectiles[p][1] - 3, 88, 0 + (this.projectiles[p][5] >> 2) * 5, 93, 5 + (this.projectiles[p][5] >> 2) * 5);
					break;
				case 1:
					// Bomb frames step 13 pixels, and the -8 centres them.
					GameLevel.drawRegion(g, this.image, this.projectiles[p][0] - scrollX - 8, this.projectiles[p][1] - 8, 76, 0 + (this.projectiles[p][5] >> 2) * 13, 88, 13 + (this.projectiles[p][5] >> 2) * 13);
					break;
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("draw step 3");
		}
	}
	
	/**
	 * Combines the anchor with hit jitter, lift and bob into the sprite's top-left corner on
	 * screen.
	 */
	private void updatePosition(int scrollX)
	{
		this.screenX = this.x - this.offsetX + this.hitOffset - scrollX;
		this.screenY = this.y - this.offsetY - this.bobHeight + Boss.bobTable[this.bobIndex];
	}
	
	public final void drawShadow(Graphics g, int scrollX)
	{
		try
		{
			// Flicker during death: from 100 it hides 1 frame in 4, from 150 and from 200 half the
			// frames, at a faster rate after 200, and from 248 on it stays hidden. drawBody uses
			// the same pattern.
			if (this.deathTicks >= 100 && this.deathTicks < 150 && (this.deathTicks & 3) == 3)
			{
				return;
			}
			else if (this.deathTicks >= 150 && this.deathTicks < 200 && (this.deathTicks & 2) == 2)
			{
				return;
			}
			else if (this.deathTicks >= 200 && this.deathTicks < 248 && (this.deathTicks & 1) == 1)
			{
				return;
			}
			else if (this.deathTicks >= 248)
			{
				return;
			}
			else
			{
				GameLevel.drawRegion(g, this.image, this.x - 26 - scrollX + 5, this.y - 9, 59, 37, 99, 50);
			}
		}
		catch (Exception ex)
		{
			System.out.println("draw step 0");
		}
	}
	
	private void drawBody(Graphics g, int scrollX)
	{
		if (this.deathTicks >= 100 && this.deathTicks < 150 && (this.deathTicks & 3) == 3)
		{
			return;
		}
		else if (this.deathTicks >= 150 && this.deathTicks < 200 && (this.deathTicks & 2) == 2)
		{
			return;
		}
		else if (this.deathTicks >= 200 && this.deathTicks < 248 && (this.deathTicks & 1) == 1)
		{
			return;
		}
		else if (this.deathTicks >= 248)
		{
			return;
		}
		else
		{
			this.updatePosition(scrollX);
			GameLevel.drawRegion(g, this.image, this.screenX, this.screenY, 0, 0, 55, 50);
			// In state 4 the head is drawn at the end of the neck by drawTail instead.
			if (this.state != 4)
			{
				GameLevel.drawRegion(g, this.image, this.screenX + 37, this.screenY + 25, 56, 0, 76, 24);
			}
			// The health bar is shown only while no death ticks have passed; at health 160 the
			// fill is 20 pixels wide.
			if (this.deathTicks > 0)
			{
				return;
			}
			else
			{
				g.setColor(0x000000);
				g.drawRect(this.x - 21 - scrollX, this.y - this.offsetY - this.bobHeight + Boss.bobTable[this.bobIndex] - 4, 41, 3);
				g.setColor(0xFF3B00);
				g.fillRect(this.x - 20 - scrollX, this.y - this.offsetY - this.bobHeight + Boss.bobTable[this.bobIndex] - 3, this.health >> 3, 2);
			}
		}
	}
	
	private void drawTail(Graphics g)
	{
		switch (this.state)
		{
		case 4:
			// Uses the screen coordinates that drawBody set in the same draw call, drawing
			// velocityX neck segments 12 pixels apart with the head below the last one.
			for (int seg = 0; seg < this.velocityX; seg++)
			{
				GameLevel.drawRegion(g, this.image, this.screenX + 59 - 13, this.screenY + 39 + seg * 12, 55, 24, 61, 35);
			}
			GameLevel.drawRegion(g, this.image, this.screenX + 37, this.screenY + 25 + this.velocityX * 12, 56, 0, 76, 24);
			break;
		}
	}
	
	public final void checkCollisions()
	{
		// Contact within 24 pixels horizontally and 16 vertically of the anchor costs the player
		// 10.
		if (this.health < 0) return;
		if (this.player.posY < this.y + 16 && this.player.posY > this.y - 16 && this.player.posX < this.x + 24 && this.player.posX > this.x - 24)
		{
			this.player.takeDamage(10, this.player.getDirectionCode());
		}
		switch (this.state)
		{
		case 0:
			for (int cellIndex = 0; cellIndex < 6; cellIndex++)
			{
				if (this.occupancy[this.cells[cellIndex][0]][this.cells[cellIndex][1]] > -1)
				{
					this.takeDamage(1);
				}
			}
			break;
		case 4:
		{
			// The head box is 20 by 24 at the end of the neck; the player box is 16 by 25 above
			// posY + 4.
			int headLeft = this.x - this.offsetX + this.hitOffset + 38;
			int headTop = this.y - this.offsetY - this.bobHeight + Boss.bobTable[this.bobIndex] + 25 + this.velocityX * 12;
			int headRight = headLeft + 20;
			int headBottom = headTop + 24;
			int playerLeft = this.player.posX - 11;
			int playerTop = this.player.posY + 4 - 25;
			int playerRight = playerLeft + 16;
			int playerBottom = playerTop + 25;
			// extent of the box enclosing both the head and the player
			int spanX;
			if (headLeft < playerLeft)
			{
				spanX = playerRight - headLeft;
			}
			else
			{
				spanX = headRight - playerLeft;
			}
			int spanY;
			if (headTop < playerTop)
			{
				spanY = playerBottom - headTop;
			}
			else
			{
				spanY = headBottom - playerTop;
			}
			// The boxes overlap when the enclosing span is less than the summed sizes, 20 + 16 =
			// 36 and 24 + 25 = 49. For example, headLeft 40 and playerLeft 50 give a span of 66 -
			// 40 = 26, which counts as overlapping horizontally.
			if (spanX < 36 && spanY < 49)
			{
				// While the neck is still growing, the hit uses direction code 4 and shakes the
				// player; once it is fully out, the player's own direction code is used.
				if (this.velocityX < this.velocityY)
				{
					this.player.takeDamage(10, 4);
					this.player.startShake();
				}
				else
				{
					this.player.takeDamage(10, this.player.getDirectionCode());
				}
			}
			int neckLeft = this.x - this.offsetX + this.hitOffset + 47;
			int neckRight = neckLeft + 9;
			int neckTop = this.y - this.offsetY - this.bobHeight + Boss.bobTable[this.bobIndex] + 29;
			// The neck box spans from just below the body to 16 pixels short of the head's offset.
			int neckBottom = neckTop + this.velocityX * 12 - 16;
			if (playerLeft < neckRight && playerRight > neckLeft && playerTop < neckBottom && playerBottom > neckTop)
			{
				this.player.takeDamage(10, this.player.getDirectionCode());
			}
			break;
		}
		}
		for (int p = 0; p < this.projectileCount; p++)
		{
			switch (this.projectiles[p][2])
			{
			case 0:
				// Only straight shots hurt the player, within 6 pixels horizontally and an 8-pixel
				// band near the head. The direction code follows the velocity: vx < 0 gives 1, vx
				// > 0 gives 2, vy < 0 gives 3, and anything else gives 4.
				if (this.projectiles[p][0] > this.player.posX - 6 && this.projectiles[p][0] < this.player.posX + 6)
				{
					if (this.projectiles[p][1] > this.player.posY + 4 - 25 && this.projectiles[p][1] < this.player.posY + 4 - 17)
					{
						if (this.projectiles[p][3] != 0)
						{
							if (this.projectiles[p][3] < 0)
							{
								this.player.takeDamage(10, 1);
							}
							else
							{
								this.player.takeDamage(10, 2);
							}
						}
						else if (this.projectiles[p][4] < 0)
						{
							this.player.takeDamage(10, 3);
						}
						else
						{
							this.player.takeDamage(10, 4);
						}
					}
				}
				break;
			case 99:
				this.removeProjectile(p);
				p--;
				break;
			}
		}
	}
}
