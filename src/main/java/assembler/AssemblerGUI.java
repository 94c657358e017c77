/*
 * A Swing window that collects assembly source files, a hexadecimal base address and an I/O device
 * option, then hands them to a Computer to assemble and load. The constructor registers the window
 * as a log listener on the computer and stacks three panels before packing: files and output,
 * messages, and configuration. The assemble button parses the base address and calls
 * loadConfigFromSource with the files in list order. Log events from the computer come back
 * through logPerformed and are appended to the message area. The load-and-power-on button hides
 * this window and opens a FullGUI on the same Computer, with each window given a reference to the
 * other.
 */
package assembler;

import assembly.Computer;

import baseTypes.Word16;

import event.LogEvent;
import event.LogListener;

import gui.FullGUI;
import gui.JExceptionDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class AssemblerGUI extends JFrame implements LogListener {
	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_LOOP_UNROLL = 3;
	
	//Archivos donde se esta apuntando la salida
	private File output = null;
	
	//Lista de archivos fuentes
	private List<File> files = new LinkedList<File>();
	
	//Objeto computadora
	private Computer computer;
	/**
	 * Set only when the load-and-power-on button creates a FullGUI, so it is null before the first
	 * click.
	 */
	private FullGUI computerGUI;
	
	private static final String USER_DIR = "user.dir";
	
	/**
	 * Both choosers open in the directory given by the user.dir system property, normally the
	 * working directory the program was started from.
	 */
	private JFileChooser inputFC = new JFileChooser(System.getProperty(USER_DIR)),
		outputFC = new JFileChooser(System.getProperty(USER_DIR));
	
	// Variables para la creacion de la interfaz grafica
	private JButton openButton,translateButton;
	/**
	 * Read as hexadecimal when assembling, and it starts as 0000.
	 */
	private JTextField offsetField;
	private JLabel offsetLabel;		// Direccion base del ensamblado
	/**
	 * Its model must stay a DefaultListModel because the add and remove handlers cast getModel()
	 * to that type.
	 */
	private JList assemblyFiles;		//Lista de archivos de los que se genera el bin
	private JTextField outputTextField;	//Ruta del archivo de salida
	/**
	 * Read only when the computer window opens, to decide whether its device windows are shown.
	 */
	private JCheckBox showIODevices;
	@SuppressWarnings("unused")
	private JSpinner loopUnrollSpinner;
	private JTextArea messages;
	private JButton changeButton;
	private JTextField assertionId;

	private void enableTranslation() {

	}

	// Construccion de la interfaz grafica
	public AssemblerGUI(Computer computer) {
		super();
		this.computer = computer;
		// Computer.addLogListener also attaches this window to the CPU, bus and memory, so their
		// log events reach the message area too.
		computer.addLogListener(this);
		setTitle("Ensamblador Lenguaje Orga1");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		addPanels();

		// Sizes the frame from the panels' preferred sizes, including the 230 by 230 message pane.
		pack();
	}

	private JComponent buildFilesPanel() {
		JComponent filesPanel, assemblyFilesPanel, outputFilePanel;
		assemblyFilesPanel = buildAssemblyFilesPanel();
		outputFilePanel = buildOutputPanel();
		filesPanel = new JPanel();
		// The titled border sits outside, then 5 pixels of padding, then whatever border the panel
		// already had.
		filesPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory
						.createCompoundBorder(
								BorderFactory.createTitledBorder("<Files>"),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
				filesPanel.getBorder()));
		filesPanel.setLayout(new BoxLayout(filesPanel, BoxLayout.PAGE_AXIS));
		filesPanel.add(assemblyFilesPanel);
		filesPanel.add(outputFilePanel);
		return filesPanel;
	}

	// Borra un archivo de la lista de archivos
	private void removeButtonClick() {
		int[] selectedIndices;
		selectedIndices = assemblyFiles.getSelectedIndices();
		DefaultListModel model;
		int index;

		// Selected indices come back in ascending order, so walking from the last one means a
		// removal never shifts an index still to be removed; selecting 1 and 3 removes 3 and then
		// 1.
		int i = selectedIndices.length - 1;
		while (i >= 0) {
			index = selectedIndices[i];
			model = (DefaultListModel) assemblyFiles.getModel();
			if ((index >= 0) || (index > model.size())) {
				// Removing the same index from files and from the model keeps the two lists
				// aligned, because the assembler takes its file order from files.
				files.remove(index);
				model.remove(index);
			}
			i = i - 1;
		}
	}

	private JPanel buildOffsetPanel() {
		JPanel offsetPanel;
		offsetPanel = new JPanel();
		offsetLabel = new JLabel("Posicion Inicial de memoria: ");
		offsetLabel.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 30));
		offsetField = new JTextField("0000");
		offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.LINE_AXIS));
		offsetPanel.add(offsetLabel);
		offsetPanel.add(offsetField);
		offsetPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createCompoundBorder(offsetPanel.getBorder(),
						BorderFactory.createEmptyBorder(1, 1, 1, 1)),
				offsetPanel.getBorder()));
		return offsetPanel;
	}

	private JPanel buildAssemblyFilesPanel() {
		JPanel panelButtons, assemblyFilesPanelContents;
		JButton removeButton;
		openButton = new JButton("Agregar");
		openButton.setMnemonic(KeyEvent.VK_B);
		openButton.addActionListener(new AddAssemblyFilesListener());
		removeButton = new JButton("Quitar");
		removeButton.setMnemonic(KeyEvent.VK_Q);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButtonClick();
			}
		});

		panelButtons = new JPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.PAGE_AXIS));
		panelButtons.add(openButton);
		panelButtons.add(removeButton);

		// The list shows the model's File objects, and files holds the same entries at the same
		// indices.
		assemblyFiles = new JList(new DefaultListModel());
		assemblyFilesPanelContents = new JPanel();
		assemblyFilesPanelContents.setLayout(new BoxLayout(
				assemblyFilesPanelContents, BoxLayout.LINE_AXIS));
		assemblyFilesPanelContents.add(new JScrollPane(assemblyFiles));
		assemblyFilesPanelContents.add(panelButtons);

		assemblyFilesPanelContents
				.setBorder(BorderFactory
						.createCompoundBorder(
								BorderFactory
										.createCompoundBorder(
												BorderFactory
														.createTitledBorder("Archivos para ensamblar"),
												BorderFactory
														.createEmptyBorder(10,
																10, 10, 10)),
								assemblyFilesPanelContents.getBorder()));
		return assemblyFilesPanelContents;
	}

	private JPanel buildOutputPanel() {
		JPanel panelButtons, basePanel, outputPanel;
		translateButton = new JButton("Ensamblar");
		translateButton.setMnemonic(KeyEvent.VK_T);
		// This frame is passed in so that error dialogs are parented to it.
		translateButton.addActionListener(new AsembleButtonListener(this));

		changeButton = new JButton("Cargar+Encender");
		changeButton.setMnemonic(KeyEvent.VK_W);
		changeButton.addActionListener(new TurnOnButtonListener(this,
				computerGUI));

		// Panel de botones
		panelButtons = new JPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.LINE_AXIS));
		panelButtons.add(translateButton);
		panelButtons.add(changeButton);

		// Panel basePanel
		basePanel = buildOffsetPanel();

		outputPanel = new JPanel();
		outputPanel.setLayout(new BoxLayout(outputPanel, BoxLayout.PAGE_AXIS));
		outputPanel.add(basePanel);
		outputPanel.add(panelButtons);
		outputPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder("Salida"),
						BorderFactory.createEmptyBorder(2, 2, 2, 2)),
				outputPanel.getBorder()));
		return outputPanel;
	}

	private JComponent buildMessagesPanel() {
		JScrollPane scrollPane;
		messages = new JTextArea();
		messages.setLineWrap(true);
		messages.setEditable(false);
		messages.setText("Ensamblador Orga1\n");
		messages.setWrapStyleWord(true);
		scrollPane = new JScrollPane(messages);
		// The scrollbar is always shown so the layout does not shift once messages overflow the
		// pane.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(230, 230));
		scrollPane.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(
								BorderFactory.createTitledBorder("<Mensajes>"),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						scrollPane.getBorder()));
		return scrollPane;
	}

	private JComponent buildConfigurationPanel() {
		JComponent configPanel;
		configPanel = new JPanel();
		configPanel
				.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(BorderFactory
								.createTitledBorder("<Configuración>"),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						configPanel.getBorder()));
		// Zero rows with two columns lets the grid add rows as needed, two components per row.
		configPanel.setLayout(new GridLayout(0, 2));

		// Crear el check para interfaz de I/O
		showIODevices = new JCheckBox("Ver Dispositivos E/S");
		showIODevices.setMnemonic(KeyEvent.VK_X);
		showIODevices.setSelected(false);

		configPanel.add(showIODevices);
		return configPanel;
	}

	private void addPanels() {
		// Files go at the top, messages take the centre and grow with the window, and
		// configuration goes at the bottom.
		add(buildFilesPanel(), BorderLayout.PAGE_START);
		add(buildMessagesPanel(), BorderLayout.CENTER);
		add(buildConfigurationPanel(), BorderLayout.PAGE_END);
	}

	private class AddAssemblyFilesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Selection can hold several files, and the choice is limited by InputFileFilter.
			inputFC.setFileFilter(new InputFileFilter());
			inputFC.setMultiSelectionEnabled(true);
			int returnVal = inputFC.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File[] listFiles = inputFC.getSelectedFiles();
				// Each chosen file is appended to both lists in the same step. Picking a file that
				// is already listed adds it a second time.
				for (File file : listFiles) {
					files.add(file);
					((DefaultListModel) assemblyFiles.getModel())
							.addElement(file.getAbsoluteFile());
				}
			}
		}
	}

	private class EditAssertionNameListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			enableTranslation();
		}

		public void keyReleased(KeyEvent e) {
			enableTranslation();
		}

		public void keyTyped(KeyEvent e) {
			enableTranslation();
		}
	}

	private class AsembleButtonListener implements ActionListener {
		private JFrame gui;

		public AsembleButtonListener(JFrame gui) {
			this.gui = gui;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// The text is read in base 16, so FFFF gives 65535, the largest accepted value,
				// and 10000 gives 65536, which is rejected below. Non-hex text makes parseInt
				// throw, which leads to the same dialog.
				int offset = Integer.parseInt(offsetField.getText(), 16);
				if (offset > 65535)
					throw new NumberFormatException();
				
				// The files are passed in the order they appear in the list.
				computer.loadConfigFromSource(files.toArray(new File[] {}),
						new Word16(offset));
			} catch (NumberFormatException e1) {
				new JExceptionDialog(
						gui,
						new Exception(
								"The offset is not a valid 16bit hexadecimal string."));
			} catch (Exception e1) {
				new JExceptionDialog(gui, e1);
			}
		}
	}

	private class TurnOnButtonListener implements ActionListener {

		private AssemblerGUI assemblerGUI;
		
		/**
		 * Only the AssemblerGUI is kept, and each click builds its own FullGUI.
		 */
		public TurnOnButtonListener(AssemblerGUI assemblerGUI, FullGUI computerGUI) {
			this.assemblerGUI = assemblerGUI;
		}
		
		public void actionPerformed(ActionEvent arg0) {
			assemblerGUI.setVisible(false);
			
			// A new window is built on the shared computer, so it shows whatever the last assembly
			// loaded.
			FullGUI computerGUI = new FullGUI(computer);
			assemblerGUI.setComputerGUI(computerGUI);
			
			computerGUI.setAssemblerGUI(assemblerGUI);
			computerGUI.update();
			computerGUI.setVisible(true);
			
			// Device windows follow the state of the checkbox at the moment of the click.
			computerGUI.setVisibleDeviceWindows( showIODevices.isSelected() );
		}
	}

	public static void main(String[] args) {
		// This one Computer is shared by the assembler window and every computer window opened
		// from it.
		Computer computer = new Computer();
		
		AssemblerGUI g = new AssemblerGUI(computer);
		g.setVisible(true);
	}

	private void setComputerGUI(FullGUI computerGUI) {
		this.computerGUI = computerGUI;
	}

	@Override
	public void logPerformed(LogEvent event) {
		logMessage(event.getTimestamp(), event.getLogMessage());
	}

	public void logMessage(Date date, String message) {
		// Uses a 24-hour clock, so an event at 14:05:09 is shown as "[14:05:09] Computer RESET...
		// OK!", and each message ends with a newline.
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		
		messages.append("["+dateFormat.format(date)+"] "+message+"\n");
	}
}
