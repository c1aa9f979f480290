/*
 * Shows which computers belong to which load segment, lets the user move a selected computer
 * between segments, and writes the new assignment back to the server that served the page. init
 * builds the buttons and a scroll pane holding a CpmCanvas, all hidden behind a status message.
 * start runs run on a thread, which calls readData to fetch the segment count, computer names and
 * segment numbers, hands them to the canvas through setNumRows, setComputerInfo and setLSInfo,
 * then reveals the controls. A press on the canvas sets its selected row, and the applet's own
 * listener turns a computer row into m_selectedcomputer, which the up and down buttons shift by
 * one segment. Save asks for confirmation, posts the assignments with saveData, posts a reset
 * weekly schedule with resetWeekly, then reads everything back.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

/**
 * Both the applet and the canvas listen for presses on the canvas, and m_paintMessage picks which
 * status text paint shows while the controls are hidden.
 */
public class lsinfo extends Applet implements MouseListener, Runnable 
{
	private Thread poll;
    /**
     * Index into m_computerName of the computer the buttons move; it starts at 0, so before any
     * click the buttons act on the first computer.
     */
    private int m_selectedcomputer;
	private CpmCanvas canvas1;
    private int m_numLoadSegments;
    private int m_numComputers;
    private String[ ] m_computerName;
    /**
     * Segment number of each computer, parallel to m_computerName; the buttons keep it between 0
     * and m_numLoadSegments - 1.
     */
    private int[ ] m_segmentOfComputer;
    /**
     * Holds one of the MSG_ constants below.
     */
    private int m_paintMessage;
    private int appletW;
    private int appletH;
    ResourceBundle rBundle;
	
	/**
	 * Row type codes stored per canvas row and returned by getSelectedType.
	 */
	public static final int COMPUTER_TYPE   = 1;
	public static final int LOAD_SEGMENT_TYPE= 2;

	public static final int TEXT_OFFSET     = 500;
	public static final int MAX_X			= 500;

	public static final int MSG_NONE	    = 0;
	public static final int MSG_READ   		= 1;
	public static final int MSG_SAVE   		= 2;
	public static final int MSG_READERR   	= 3;
	public static final int MSG_SAVEERR   	= 4;

	ScrollPane scrollPane1;
	Button bSave;
	Button bUP;
	Button bDown;

	static class CpmCanvas extends Canvas implements MouseListener
	{
		private lsinfo owner;
		private int m_numRows;
		private int m_numComputers;
		private int m_numLoadSegments;
		private int rowHeight;
		private Image m_icomputer;
		private Image m_iloadSegment;
		private int m_imageWidth;
		private int m_selectedRow; //-1 means none
		/**
		 * Filled by paint in drawing order, so entry r describes the row whose band runs from
		 * r*rowHeight to (r+1)*rowHeight, as mousePressed expects.
		 */
		private int[ ] m_rowType;
		private int[ ] m_rowTypeIndex;
		private boolean[ ] m_LSenabled;
		private boolean[ ] m_computerEnabled;
		private int[ ] m_computerSegment;
		private String[ ] m_computerName;
		
		public CpmCanvas(lsinfo o)
		{
			super();
			owner = o;
			m_selectedRow = -1; //-1 means none
			m_icomputer = owner.getImage(owner.getDocumentBase(),"images/computer.gif" );
			m_iloadSegment = owner.getImage(owner.getDocumentBase(),"images/segment.gif" );
            addMouseListener(this);
		}
    
		/**
		 * Draws text just right of an icon at offset and keeps the widest text seen in strLen[0].
		 * A disabled entry is drawn dark gray even if selected; only an enabled, selected one gets
		 * the black box and white text, the box spanning one row height above baseline y.
		 */
		public void drawText(Graphics g, String text, boolean enabled, boolean selected, int offset, int y, int[ ] strLen)
		{
			int len = g.getFontMetrics().stringWidth(text);
			if (len > strLen[0]) strLen[0] = len;
			Color oldColor = g.getColor();
			if (!enabled)
			{
				g.setColor(Color.darkGray);
			} 
			else
			if (selected)
			{
				g.setColor(Color.black);
				g.fillRect(offset+m_imageWidth+3,y-rowHeight,len+2,rowHeight);
				g.setColor(Color.white);
			}
			g.drawString(text,offset+m_imageWidth+3,y-1);
			g.setColor(oldColor);
		}

		/**
		 * Returns -1 when no row is selected, otherwise the row's COMPUTER_TYPE or
		 * LOAD_SEGMENT_TYPE code.
		 */
		public int getSelectedType( ) 
		{
			if (m_selectedRow != -1) return( m_rowType[m_selectedRow] );
			else return(-1);
		}

		/**
		 * Returns the computer or segment index of the selected row, or -1 for none.
		 */
		public int getSelectedTypeIndex( ) 
		{
			if (m_selectedRow != -1) return( m_rowTypeIndex[m_selectedRow] );
			else return(-1);
		}

		public void mouseClicked(MouseEvent e) 
		{
		}
		public void mouseDragged(MouseEvent e) 
		{
		}
		public void mouseEntered(MouseEvent e) 
		{
		}
		public void mouseExited(MouseEvent e) 
		{
		}
		public void mouseMoved(MouseEvent e) 
		{
		}
		/**
		 * Maps the press to a row using the rowHeight from the last paint; a press below the last
		 * row clears the selection. With rowHeight 15, y = 40 selects row 2.
		 */
		public void mousePressed(MouseEvent e) 
		{
			int y = e.getY();
			int row;
			if (y >= m_numRows * rowHeight) row = -1;
			else
				row = y / rowHeight;
			m_selectedRow = row;
			repaint();
		}
		public void mouseReleased(MouseEvent e) 
		{
		}

		/**
		 * Lays out a tree: each load segment gets a row, followed by one row for each computer
		 * whose segment matches it, so a computer with a segment outside 0..m_numLoadSegments-1
		 * gets no row. Segment 0 sits at x 5 and the others one icon width further in, with
		 * computers one icon width right of their segment. With an icon 16 wide and rowHeight 15,
		 * segment 1 is drawn at x 21 and its computers at x 37, each joined to x 29 by an elbow
		 * line.
		 */
		public void paint(Graphics g)
		{
			int y;
			short computer;
			int row;
			int offset;
			int yTopLoadSegment = 0;
			int yBottomLoadSegment = 0;
			int[ ] strLength = new int[1];
			// Icon width is read on each paint; Image.getWidth gives -1 until the image size is
			// known.
			m_imageWidth = m_icomputer.getWidth(null);

			rowHeight = g.getFontMetrics().getHeight();
			y = rowHeight;
			row = 0;
			
			for (int segment = 0; segment < m_numLoadSegments; segment++)
			{
				if (segment == 0) 
				{
					offset = 5;
					// Remembers the middle of the first segment row as the top of the trunk line
					// drawn after the loop.
					yTopLoadSegment = y - rowHeight/2;
					}
				else offset = m_imageWidth + 5;
				
				g.drawLine(5+m_imageWidth/2, y-rowHeight/2, offset+5+m_imageWidth/2, y-rowHeight/2);
				g.drawImage(m_iloadSegment, offset, y-rowHeight+1, this);
				// Updated for each segment so the trunk ends at the last segment's row.
				yBottomLoadSegment = y - rowHeight/2;
				String label;
				if (segment == 0)
                {
                    try
                    {
			            label = owner.rBundle.getString("entireload");
			        }
			        catch (Exception e)
			        {
			            label = "Entire Load";
                    }
                }
                else
                {
                    String text;
                    try
                    {
			            text = owner.rBundle.getString("loadsegment");
                    }
			        catch (Exception e)
			        {
			            text = "Load Segment ";
                    }
                    // Later segments get their number appended to the label, e.g. Load Segment 2.
                    label = new StringBuffer(text).append(Integer.toString(segment)).toString();
                }
				drawText(g,label, m_LSenabled[segment], false, offset,y,strLength);
				m_rowType[row] = LOAD_SEGMENT_TYPE;
				m_rowTypeIndex[row] = segment;
				y += rowHeight;
				row++;

				for (computer = 0; computer < m_numComputers; computer++)
				{
					if (m_computerSegment[computer] == segment)
					{
						if (segment == 0) offset = m_imageWidth + 5;
						else offset = 2 * m_imageWidth + 5;		
						g.drawLine(offset-m_imageWidth/2, y-rowHeight, offset-m_imageWidth/2, y-rowHeight/2);
						g.drawLine(offset-m_imageWidth/2, y-rowHeight/2, offset, y-rowHeight/2);
						g.drawImage(m_icomputer, offset, y-rowHeight+1, this);
						drawText(g,m_computerName[computer],m_computerEnabled[computer], 
							(computer==owner.m_selectedcomputer),offset,y,strLength);
						m_rowType[row] = COMPUTER_TYPE;
						m_rowTypeIndex[row] = computer;
						y += rowHeight;
						row++;
					}	
				}// Computer Loop
			}// LS Loop
			// Vertical trunk at x 5 + icon width / 2 joining all segment rows.
			g.drawLine(5+m_imageWidth/2, yTopLoadSegment, 5+m_imageWidth/2, yBottomLoadSegment);

		}

		/**
		 * Sizes the canvas MAX_X + 20 wide and (rows + 2) row heights tall, but no shorter than
		 * half the applet height minus 20. With appletH 400 the floor is 180; 14 rows of 15 pixels
		 * give 240.
		 */
		public void setCanvasSize(Graphics g)
		{
			rowHeight = g.getFontMetrics().getHeight();
			int cavH = rowHeight * (m_numRows+2);
			if(cavH > (int)(owner.appletH * .5) - 20) setSize( MAX_X+20, cavH );
			else setSize( MAX_X+20, (int)(owner.appletH * .5) - 20 );		
		}		


		/**
		 * Only segment, name and enabled are stored, and numbars is used solely in the negative
		 * check. Needs setNumRows first, because that call allocates these arrays.
		 */
		public void setComputerInfo(int computer, 
			int segment,
			String name, 
			boolean enabled,
			int numbars, 
			int[] width, 
			Color color[])
		{
			if (computer < 0 || numbars < 0) return;
			m_computerSegment[computer] = segment;
			m_computerName[computer] = name;
			m_computerEnabled[computer] = enabled;
		}

		public void setLSInfo(int segment, 
			boolean enabled,
			int numbars, 
			int[] width, 
			Color color[])
		{
			if (segment < 0 || numbars < 0) return;
			m_LSenabled[segment] = enabled;
		}

		
		/**
		 * Reallocates every per-row and per-item array, discarding earlier names and flags, so it
		 * must run before setComputerInfo and setLSInfo. The row count assumes each computer lands
		 * in some segment.
		 */
		public void setNumRows(int numComputers, int numLoadSegments)
		{
			m_numComputers = numComputers;
			m_numLoadSegments = numLoadSegments;
			m_numRows = m_numComputers + m_numLoadSegments;
			m_rowType = new int[m_numRows];
			m_rowTypeIndex = new int[m_numRows];
			m_computerName = new String[ numComputers ];
			m_computerSegment = new int[ numComputers ];
			m_computerEnabled = new boolean[ numComputers ];
			m_LSenabled = new boolean[ m_numLoadSegments];
		}
		
		/**
		 * Moves the selection by delta, ignoring results below 0 or above m_numRows; it does not
		 * repaint.
		 */
		public void setSelectedRow(int delta) 
		{
			int temp = m_selectedRow + delta;
			if (temp < 0 || temp > m_numRows) return;
			m_selectedRow = temp;
		}
	}
	
	public lsinfo()
	{
	}

	public void init()
	{
		try
		{
			// If this fails, rBundle stays null. Every later getString sits in a try whose catch
			// also takes the resulting NullPointerException, so English text is used throughout.
			rBundle = ResourceBundle.getBundle("CpmResources");
		}
		catch (Exception e)
		{
			System.err.println("Error: Could not get CpmResources bundle, defaulting to English.");
		}
		// Size is read once here, and all bounds below are fractions of it; e.g. a 600 by 400
		// applet puts the scroll pane at (240, 60), 270 by 200.
		appletW = getSize().width;
		appletH = getSize().height;
		// Null layout so the setBounds calls below take effect.
		setLayout(null);
		setBackground(Color.lightGray);
        //Scroll pane for canvas
		scrollPane1 = new ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPane1.setBounds((int)(appletW * 0.40), (int)(appletH * 0.15), (int)(appletW * .45), (int)(appletH * .50));
		add(scrollPane1);
        //Save button
		bSave = new Button();
		String text;
		try
		{
			text = rBundle.getString("save");
		}
		catch (Exception e)
		{
			text = "Save";
		}
		bSave.setLabel(text);
		bSave.setBounds(appletW / 2 - 30, (int)(appletH * .80), 60, 25);
		bSave.setBackground(Color.lightGray);
		add(bSave);
        //Move up button for the selected computer
		bUP = new Button();
		try
		{
			text = rBundle.getString("moveup");
		}
		catch (Exception e)
		{
			text = "Move Up";
		}
		bUP.setLabel(text);
		bUP.setBounds((int)(appletW * 0.10), (int)(appletH * 0.25), 75, 20);
		bUP.setBackground(Color.lightGray);
		add(bUP);
        //Move down button for the selected computer
		bDown = new Button();
		try
		{
			text = rBundle.getString("movedown");
		}
		catch (Exception e)
		{
			text = "Move Down";
		}
		bDown.setLabel(text);
		bDown.setBounds((int)(appletW * 0.10), (int)(appletH * 0.50), 75, 20);
		bDown.setBackground(Color.lightGray);
		add(bDown);

		setLayout(new FlowLayout(FlowLayout.CENTER,5,5) );
		setSize(104,0 );
		m_selectedcomputer = 0;
		bUP.setEnabled( true );
		bDown.setEnabled( true );
		
		canvas1 = new CpmCanvas(this);
		// Starts at the applet size; run replaces this with setCanvasSize once the row count is
		// known.
		canvas1.setBounds( 0,0,appletW-1, appletH-1 );
		canvas1.setBackground( Color.gray );
		scrollPane1.add(canvas1);
		// The canvas already listens to itself; this second listener reads the row it selected and
		// updates m_selectedcomputer.
		canvas1.addMouseListener(this);
		//Events are listened for.
		SymAction lSymAction = new SymAction();
		bSave.addActionListener(lSymAction);
		bUP.addActionListener(lSymAction);
		bDown.addActionListener(lSymAction);
        SymMouse aSymMouse = new SymMouse(this);
		addMouseListener(aSymMouse);
		// Controls stay hidden behind the reading message until run finishes readData.
		m_paintMessage = MSG_READ;
		showComponents(false);
    }

	void bDown_ActionPerformed(ActionEvent event)
	{
		// Moves the selected computer one segment down unless it is already in the last; with 3
		// segments, a computer in segment 2 stays put.
		if (m_segmentOfComputer[ m_selectedcomputer ] < m_numLoadSegments - 1) 
		{
			m_segmentOfComputer[ m_selectedcomputer ]++;
			canvas1.setComputerInfo( m_selectedcomputer, m_segmentOfComputer[ m_selectedcomputer ], 
				m_computerName[ m_selectedcomputer ], true, 0, null,null );
			canvas1.repaint();
			}
	}


	void bSave_ActionPerformed(ActionEvent event)	
	{
		// Walks up the parents to the nearest Frame to own the dialog, or creates a bare Frame if
		// none is found.
		Container theFrame = this;
		do
		{
			theFrame = theFrame.getParent();
		}
		while ((theFrame != null) && (!(theFrame instanceof Frame)));
		if (theFrame == null)
		{
			theFrame = new Frame();
		}
		String dialogMess;
		try
		{
			dialogMess = rBundle.getString("warnweekly");
		}
		catch (Exception e)
		{
			dialogMess = "Changing this configuration will reset your weekly shutdown schedules to their default values";
		}
		String title;
		try
		{
			title = rBundle.getString("lstitle");
		}
		catch (Exception e)
		{
			title = "CPQCPM - Attachment";
		}
		new DlgConfirm((Frame)theFrame, title, dialogMess, true).setVisible(true);
		// The answer is read from the static yesPushed flag once setVisible returns.
		if(DlgConfirm.yesPushed) 
		{
			m_paintMessage = MSG_SAVE;
			showComponents(false);
			// Paints the saving message at once, since the save below runs inside this button
			// handler and a repaint request would wait until the handler returns.
			update(getGraphics()); //So message comes up before saving.
			if (saveData()) 
			{
				// Its result is not checked, and the one-second pause comes before the data is
				// read back.
				resetWeekly();
				try
				{
					Thread.sleep(1000L);
				}
				catch (Exception e)
				{
					System.err.println(e.toString());
				}
				if (readData()) 
				{
					m_paintMessage = MSG_NONE;	
					repaint();
					showComponents(true);
				}
				else 
				{
					m_paintMessage = MSG_READERR;
					repaint();
				}
			}
			else
			{
				m_paintMessage = MSG_SAVEERR;
				repaint();
			}
		}
		else
		{
			// Declining rereads from the server, dropping any moves made since the last read.
			m_paintMessage = MSG_READ;
			showComponents(false);
			update(getGraphics()); //So message comes up before reading.
			if (readData()) 
			{
				m_paintMessage = MSG_NONE;	
				repaint();
				showComponents(true);
			}
			else 
			{
				m_paintMessage = MSG_READERR;
				repaint();
			}		
		}
	}

	void bUP_ActionPerformed(ActionEvent event)
	{
		// Moves the selected computer one segment up, stopping at segment 0.
		if (m_segmentOfComputer[ m_selectedcomputer ] > 0) 
		{
			m_segmentOfComputer[ m_selectedcomputer ]--;
			canvas1.setComputerInfo( m_selectedcomputer, m_segmentOfComputer[ m_selectedcomputer ], 
				m_computerName[ m_selectedcomputer ], true, 0, null,null );
			canvas1.repaint();
			}
	}


	void lsinfo_MousePressed(MouseEvent event)
	{

	}

	public void mouseClicked(MouseEvent e) 
	{
	}
	public void mouseDragged(MouseEvent e) 
	{
	}
	public void mouseEntered(MouseEvent e) 
	{
	}
	public void mouseExited(MouseEvent e) 
	{
	}
	public void mouseMoved(MouseEvent e) 
	{
	}
	/**
	 * Only a computer row changes m_selectedcomputer; pressing a segment row or below the rows
	 * keeps the previous computer.
	 */
	public void mousePressed(MouseEvent e) 
	{
		int type = canvas1.getSelectedType();
		if (type == lsinfo.COMPUTER_TYPE)
		{
			m_selectedcomputer = canvas1.getSelectedTypeIndex();
		}
	}

	public void mouseReleased(MouseEvent e) 
	{
	}

	
    /**
     * Draws a border and, for any state other than MSG_NONE, the status text in 16-point bold at
     * (50, 100); the canvas and buttons paint themselves.
     */
    public void paint(Graphics g)
    {
		String text = "";
		boolean dopaint = false;
		g.drawRect(0, 0, appletW-1, appletH-1);
		switch (m_paintMessage)
		{
			case MSG_NONE:
				dopaint = false;
				break;
			case MSG_READ:
				try
				{
					text = rBundle.getString("readmsg");
				}
				catch (Exception e)
				{
					text = "Reading Information, please wait...";
				}
				dopaint = true;
				break;
			case MSG_SAVE:
				dopaint = true;
				try
				{
					text = rBundle.getString("savemsg");
				}
				catch (Exception e)
				{
					text = "Saving Information, please wait...";
				}
				break;
			case MSG_READERR:
				dopaint = true;
				try
				{
					text = rBundle.getString("readerr");
				}
				catch (Exception e)
				{
					text = "Error: Could not read data.";
				}
				break;
			case MSG_SAVEERR:
				dopaint = true;
				try
				{
					text = rBundle.getString("saveerr");
				}
				catch (Exception e)
				{
					text = "Error: Could not save data.";
				}
				break;
		}
		if (dopaint)
		{
			Font oldFont = g.getFont();
			Font newFont = new Font(oldFont.getName(),Font.BOLD,16);
			g.setFont(newFont);
			g.drawString(text,50,100);
			g.setFont(oldFont);
		}
	}
	
    /**
     * Expects lines giving the segment count, the computer count, then a name line and a segment
     * line for each computer; e.g. 2, 1, a name, 1 puts one computer in segment 1. A parse or
     * connection error returns false before the canvas is touched.
     */
    public boolean readData()
    {
		boolean ret = false;
		try 
		{
			URL recv_url = new URL(getDocumentBase(), "/CPMAGENT/LSINFO.CPM");
			URLConnection connection = recv_url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			BufferedReader read_data = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			connection.connect();
			m_numLoadSegments = Integer.parseInt(read_data.readLine());
			m_numComputers = Integer.parseInt(read_data.readLine());
			m_computerName = new String[ m_numComputers ];
			m_segmentOfComputer = new int[ m_numComputers ];
			{
				for (int i = 0; i < m_numComputers; i++) 
				{
					m_computerName[i] = read_data.readLine();
					m_segmentOfComputer[i] = Integer.parseInt(read_data.readLine());
					
				}
			}
			read_data.close();   
			ret = true; 
		}
		catch (Exception e) 
		{
			System.err.println(e.toString());
			return false;
		}
        try  //We want to be able to see file even if POST is not supported.
        {
			URL recv_url = new URL(getDocumentBase(), "/CPMAGENT/CONFIGURATION.CPM");
			URLConnection connection = recv_url.openConnection();
			connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			DataOutputStream send_data = new DataOutputStream( connection.getOutputStream());
			send_data.writeBytes("");
			connection.connect();
			send_data.flush();
			send_data.close();
			connection.getInputStream().close();
		}
		catch ( Exception e ) 
		{
			// A failed POST leaves the data on screen but disables all three buttons; ret is
			// unaffected.
			bSave.setEnabled(false);
			bUP.setEnabled(false);
			bDown.setEnabled(false);
		}
		// Pushes the fresh data into the canvas; setNumRows must come first because it allocates
		// the arrays filled below.
		canvas1.setNumRows(m_numComputers, m_numLoadSegments);
		for (int computer = 0; computer < m_numComputers; computer++)
		{
			canvas1.setComputerInfo( computer, m_segmentOfComputer[ computer ], 
				m_computerName[ computer ], true, 0, null,null );
		}
		for (int segment = 0; segment < m_numLoadSegments; segment++)
		{
			canvas1.setLSInfo( segment,true,0, null,null );
		}

		return(ret);
    }

    /**
     * Posts one line "1" for each of 48 buckets on each of 7 days for every segment, in segment,
     * day, bucket order; 2 segments give 672 lines. Logs and returns false on any connection
     * error.
     */
    public boolean resetWeekly()
    {
		boolean ret = false;
		String sData = "";
		for (int segment = 0; segment < m_numLoadSegments; segment++)
		{
			for (int day = 0; day < 7; day++)
			{
				for (int bucket = 0; bucket < 48; bucket++)
				{
					sData = new StringBuffer(sData).append("1\n").toString();
				}
			}
		}
		try 
		{
			URL send_url = new URL(getDocumentBase(), "/CPMAGENT/WEEKINFO.CPM");
			URLConnection connection = send_url.openConnection();
			connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			DataOutputStream send_data = new DataOutputStream( connection.getOutputStream());
			send_data.writeBytes(sData);
			connection.connect();
			send_data.flush();
			send_data.close();
			connection.getInputStream().close();
			ret = true;
		}
		catch (Exception e) 
		{
			String text;
			try
			{
				text = rBundle.getString("jcsaveerrmsg");
			}
			catch (Exception e1)
			{
				text = "An error occured while saving the data \n";
			}
			System.err.println(text);
			System.err.println(e.toString());
			return false;
		}
		return(ret);
    }



	/**
	 * Runs on the poll thread started by start, so init returns and the status message shows while
	 * the data is fetched.
	 */
	public void run()
	{
		if (readData())
		{
			Graphics g = getGraphics();
			m_paintMessage = MSG_NONE;	
			repaint();
			showComponents(true);
			// Sizing uses the applet's font metrics, then validate lets the scroll pane pick up
			// the new canvas size.
			canvas1.setCanvasSize(g);
			scrollPane1.validate();
			canvas1.repaint();
		}
		else 
		{
			m_paintMessage = MSG_READERR;
			repaint();
		}
	}

    /**
     * Posts one segment number per line in computer index order, e.g. "0\n2\n1\n" for three
     * computers. Names are not sent, so only position ties a line to a computer.
     */
    public boolean saveData()
    {
		boolean ret = false;
		String sData = "";
		for (int i = 0; i < m_numComputers; i++)
		{
			sData = new StringBuffer(sData).append(Integer.toString(m_segmentOfComputer[i])).append("\n").toString();
		}
		try 
		{
			URL send_url = new URL(getDocumentBase(), "/CPMAGENT/LSINFO.CPM");
			URLConnection connection = send_url.openConnection();
			connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			DataOutputStream send_data = new DataOutputStream( connection.getOutputStream());
			send_data.writeBytes(sData);
			connection.connect();
			send_data.flush();
			send_data.close();
			connection.getInputStream().close();
			ret = true;
		}
		catch (Exception e) 
		{
			String text;
			try
			{
				text = rBundle.getString("jcsaveerrmsg");
			}
			catch (Exception e1)
			{
				text = "An error occured while saving the data \n";
			}
			System.err.println(text);
			System.err.println(e.toString());
			return(false);
		}
		return(ret);
    }


	/**
	 * Shows or hides the three buttons and the scroll pane together.
	 */
	public void showComponents(boolean visible)
	{
		bDown.setVisible(visible);
		bUP.setVisible(visible);
		bSave.setVisible(visible);
		scrollPane1.setVisible(visible);
	}

	/**
	 * Starts the reading thread only if none is running; stop clears poll, so a later start reads
	 * the data again.
	 */
	public void start()
	{
		if (poll == null)
		{
			poll = new Thread(this);
			poll.start();
		}
	}

	public void stop()
	{
		if (poll != null)
		{
			poll.stop();
			poll = null;
		}
	}

	static class SymMouse extends java.awt.event.MouseAdapter
	{
		private lsinfo owner;
		SymMouse(lsinfo owner)
		{
			super();
			this.owner = owner;
		}

		/**
		 * Forwards only presses on the applet itself, not on its children, to lsinfo_MousePressed.
		 */
		public void mousePressed(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
			{
				owner.lsinfo_MousePressed(event);
			}
		}
	}

	class SymAction implements java.awt.event.ActionListener
	{
		/**
		 * Dispatches each button press by its source to the matching handler.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == bSave)
			{
				bSave_ActionPerformed(event);
			}
			else
			if (object == bUP)
			{
				bUP_ActionPerformed(event);
			}
			else
			if (object == bDown)
			{
				bDown_ActionPerformed(event);
			}
		}
	}
}
