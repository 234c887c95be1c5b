/*
 * Builds and runs a Swing window that shows a testbed's 3D canvas next to controls for stepping,
 * running and loading the simulation. The Swing timer and the Step button both advance the testbed
 * by the current time step, in milliseconds, on the event thread. Slider changes go to the
 * testbed, or to the timer delay, only once a drag is released. A background thread posts a
 * refresh of the spectator position labels about every 10 ms, and all interface work stays on the
 * event dispatch thread.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.function.DoubleConsumer;

import javax.media.j3d.Canvas3D;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import testbed.Testbed;

/**
 * Acts as the timer's action listener, so each timer firing reaches actionPerformed on the event
 * thread.
 */
public class GUI implements ActionListener {

	private static final int MIN_WIND = 0;
	private static final int MAX_WIND = 100;
	private static final int INITIAL_WIND = 50;

	private static final int MIN_GRAVITY = 1;
	private static final int MAX_GRAVITY = 100;
	private static final int INITIAL_GRAVITY = 10;

	/**
	 * Bounds for the time step slider, in milliseconds; the chosen value is both the timer delay
	 * and the amount passed to each tick.
	 */
	private static final int MIN_TIME_STEP = 20;
	private static final int MAX_TIME_STEP = 2000;
	private static final int INITIAL_TIME_STEP = 20;

	private final JFrame frame = new JFrame("Testbed simulator");
	private final JLabel xValue = new JLabel();
	private final JLabel yValue = new JLabel();
	private final JLabel zValue = new JLabel();

	private Testbed testbed;

	/**
	 * Written by the time step slider and read by the timer and the Step button, all on the event
	 * thread.
	 */
	private int timeStep = INITIAL_TIME_STEP;
	private boolean simulating;

	private Thread thread;
	/**
	 * Runs update() forever once start() is called; it is started only from start().
	 */
	private Thread update = new Thread(this::update);

	private Timer timer;

	public GUI(Testbed testbed) {
		this.testbed = testbed;

		// The initial delay matches INITIAL_TIME_STEP, and the timer stays stopped until the
		// toggle button is selected.
		timer = new Timer(timeStep, this);

	}

	public void start() {

		// invokeLater queues createAndShowGUI before any label refresh the update thread posts, so
		// the labels exist before the first refresh runs.
		SwingUtilities.invokeLater(this::createAndShowGUI);
		update.start();
	}

	private void createAndShowGUI() {
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container container = frame.getContentPane();
		LayoutManager layout = new BoxLayout(container, BoxLayout.LINE_AXIS);
		frame.setLayout(layout);

		// The testbed's canvas sits on the left and the controls panel on the right, with a 5
		// pixel strut between them.
		Canvas3D canvas = testbed.getCanvas();
		frame.add(canvas);

		Component controlsPanel = getControlsPanel();
		frame.add(Box.createHorizontalStrut(5));
		frame.add(controlsPanel);

		// put empty borders around the frame contents
		JComponent rootPane = frame.getRootPane();
		Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		rootPane.setBorder(border);

		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
	}

	private Component getControlsPanel() {
		JPanel panel = new JPanel();
		LayoutManager layout = new BorderLayout();
		panel.setLayout(layout);

		Component slidersPanel = getInfoPanel();
		panel.add(slidersPanel, BorderLayout.PAGE_START);

		Component buttonsPanel = getButtonsPanel();
		panel.add(buttonsPanel, BorderLayout.PAGE_END);

		return panel;
	}

	private Component getInfoPanel() {
		Box box = Box.createVerticalBox();

		Component positionsPanel = getPositionsPanel();
		box.add(positionsPanel);

		Component slidersPanel = getSlidersPanel();
		box.add(Box.createVerticalStrut(30));
		box.add(slidersPanel);

		return box;
	}

	private Component getPositionsPanel() {
		Box box = Box.createVerticalBox();

		Component x = getXPanel();
		box.add(x);

		Component y = getYPanel();
		box.add(Box.createVerticalStrut(5));
		box.add(y);

		Component z = getZPanel();
		box.add(Box.createVerticalStrut(5));
		box.add(z);

		// Fills the labels once at build time so they hold text before the first background
		// refresh.
		updateLabels();

		return box;
	}

	private Component getXPanel() {

		Box box = Box.createHorizontalBox();
		JLabel xLabel = new JLabel("Position X");
		box.add(xLabel);
		box.add(Box.createHorizontalGlue());
		box.add(xValue);

		return box;
	}

	private Component getYPanel() {

		Box box = Box.createHorizontalBox();
		JLabel yLabel = new JLabel("Position Y");
		box.add(yLabel);
		box.add(Box.createHorizontalGlue());
		box.add(yValue);

		return box;
	}

	private Component getZPanel() {

		Box box = Box.createHorizontalBox();
		JLabel zLabel = new JLabel("Position Z");
		box.add(zLabel);
		box.add(Box.createHorizontalGlue());
		box.add(zValue);

		return box;
	}

	private Component getSlidersPanel() {
		Box box = Box.createVerticalBox();

		Component timeStepPanel = getTimeStepPanel();
		box.add(Box.createVerticalStrut(5));
		box.add(timeStepPanel);

		Component windPanel = getWindPanel();
		box.add(Box.createVerticalStrut(5));
		box.add(windPanel);

		Component gravityPanel = getGravityPanel();
		box.add(Box.createVerticalStrut(5));
		box.add(gravityPanel);

		return box;
	}

	private Component getWindPanel() {
		return getSliderPanel("Wind speed", MIN_WIND, MAX_WIND, INITIAL_WIND, testbed::setWind);
	}

	private Component getGravityPanel() {
		return getSliderPanel("Gravity", MIN_GRAVITY, MAX_GRAVITY, INITIAL_GRAVITY, testbed::setGravitation);
	}

	/**
	 * Builds a labelled slider whose int value is widened to double for setter; with major tick
	 * spacing of max minus min, only the two end values get labels.
	 */
	private Component getSliderPanel(String name, int min, int max, int initial, DoubleConsumer setter) {
		Box box = Box.createVerticalBox();

		JLabel label = new JLabel(name);
		label.setAlignmentX(0.5f);
		box.add(label);

		JSlider slider = new JSlider(min, max, initial);
		slider.setMajorTickSpacing(max - min);
		slider.setPaintLabels(true);
		box.add(Box.createVerticalStrut(5));
		box.add(slider);

		slider.addChangeListener(e -> {

			// Skips intermediate drag values, so the setter runs once per release rather than on
			// every movement; the initial value is not sent until the slider first changes.
			if (!slider.getValueIsAdjusting()) {
				setter.accept(slider.getValue());
			}
		});

		return box;
	}

	private Component getTimeStepPanel() {
		Box box = Box.createVerticalBox();

		JLabel label = new JLabel("Time step");
		label.setAlignmentX(0.5f);
		box.add(label);

		JSlider slider = new JSlider(MIN_TIME_STEP, MAX_TIME_STEP, INITIAL_TIME_STEP);
		slider.setMajorTickSpacing(MAX_TIME_STEP - MIN_TIME_STEP);
		slider.setPaintLabels(true);
		box.add(Box.createVerticalStrut(5));
		box.add(slider);

		slider.addChangeListener(e -> {
			if (!slider.getValueIsAdjusting()) {
				// Changing the delay of a running timer affects its following firings, and later
				// ticks use the new step.
				timeStep = slider.getValue();
				timer.setDelay(timeStep);
			}
		});

		return box;
	}

	private Component getButtonsPanel() {
		JPanel panel = new JPanel();
		// Zero rows with one column stacks the three buttons vertically, one per row, with a 5
		// pixel gap.
		GridLayout layout = new GridLayout(0, 1);
		layout.setVgap(5);
		panel.setLayout(layout);

		JButton loadButton = new JButton("Load world file");
		panel.add(loadButton);

		String start = "Start simulation";
		JToggleButton toggleButton = new JToggleButton(start);
		panel.add(toggleButton);

		JButton tickButton = new JButton("Step simulation");
		panel.add(tickButton);

		loadButton.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			int option = chooser.showOpenDialog(frame);
			if (option == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				testbed.load(file);
				frame.dispose();
				frame.repaint();
			}
		});

		// While running, Step and Load are disabled, so only timer ticks advance the testbed and
		// no file is loaded mid-run.
		toggleButton.addActionListener(e -> {
			simulating = toggleButton.isSelected();
			tickButton.setEnabled(!simulating);
			loadButton.setEnabled(!simulating);

			if (simulating) {
				toggleButton.setText("Stop simulation");
				timer.start();
			} else {
				toggleButton.setText(start);
				timer.stop();
			}
		});

		tickButton.addActionListener(e -> {
			testbed.tick(timeStep);
		});

		return panel;
	}

	/**
	 * Never returns; an interrupt prints the stack trace and ends the whole program.
	 */
	private void update() {
		for (;;) {

			// Label updates are posted to the event thread because Swing components must be
			// changed there.
			SwingUtilities.invokeLater(this::updateLabels);

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
	}

	private void updateLabels() {
		// Expects at least three coordinates, shown as X, Y and Z.
		double[] position = testbed.spectatorPosition();

		xValue.setText(String.valueOf(position[0]));
		yValue.setText(String.valueOf(position[1]));
		zValue.setText(String.valueOf(position[2]));

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only timer events tick the testbed, advancing it by the current slider step.
		if (e.getSource() == timer) {
			testbed.tick(timeStep);
		}
	}

}
