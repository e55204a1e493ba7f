/*
 * Draws the answer sets as numbered vertices of a JUNG directed multigraph whose edges come from
 * one model's edge set, held by the visualization result in the runtime config. The constructor
 * installs render transformers that look up highlighting and picking for `currentModel` on every
 * repaint. Because of that, `update` must set `currentModel` and rebuild the graph together.
 * `layoutKK` and `layoutFR` reuse the current layout when it is already of that kind and otherwise
 * replace it. Picking vertices calls `itemStateChanged`, which rebuilds the HTML listing of the
 * picked answer sets' literals in the text pane.
 */
package graph;

import asp.AnswerSet;
import asp.Result;

import config.ARVisConfig;

import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.TranslatingGraphMousePlugin;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JList;
import javax.swing.JTextPane;

import org.apache.commons.collections15.Transformer;

/**
 * Class that carries out the main part of the visualization.
 * It loads {@link DirectedSparseMultigraph} and renders it to {@link VisualizationViewer}.
 * All render, layout and other settings are done here.  
 */
public class GraphVisualization implements ItemListener {

	/**
	 * Vertex k stands for answer set k-1, counting from 1. Edge ids are the keys of the current
	 * model's `Edges` map.
	 */
	private Graph<Integer,Integer> g;

	private VisualizationViewer<Integer, Integer> vv;  

	private Layout<Integer, Integer> layout;

	private JTextPane textPaneResult;

	private JList jListPredicates;

	/**
	 * Index into the visualization result's edge and vertex lists. Every transformer reads it at
	 * paint time, so it must always match the edges currently in `g`.
	 */
	private int currentModel;

	/**
	 * Creates a container for the visualization graph with empty graph.
	 * In constructor render, layout and other settings are done.
	 * 
	 * @param textPaneResult {@link JTextPane} for printing coloured value list
	 */
	public GraphVisualization(JTextPane textPaneResult, JList jListPredicates) {
		this.textPaneResult = textPaneResult;
		this.jListPredicates = jListPredicates;

		g = new DirectedSparseMultigraph<Integer, Integer>();

		layout = new KKLayout<Integer, Integer>(g);
		vv = new VisualizationViewer<Integer, Integer>(layout);

		// Picking or unpicking a vertex fires `itemStateChanged`, which keeps the literal listing
		// in step with the selection.
		vv.getPickedVertexState().addItemListener(this);
		vv.getRenderContext().setVertexLabelTransformer(new ToStringLabeller<Integer>());
		vv.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR);

		// default mouse controls
		PluggableGraphMouse gm = new PluggableGraphMouse();
		gm.add(new TranslatingGraphMousePlugin(4));
		// The mouse wheel scales the view by 0.9 or 1.1 per step, with no modifier key.
		gm.add(new ScalingGraphMousePlugin(new CrossoverScalingControl(), 0, 0.9f, 1.1f));
		gm.add(new ModPickingGraphMousePlugin<Integer, Integer>());
		vv.setGraphMouse(gm);

		vv.setAlignmentX(0.5f);
		vv.setAlignmentY(0.5f);

		// define edge, arrow, vertex render transformers
		Transformer<Integer,Paint> edgePaint = new Transformer<Integer,Paint>() {
			@Override
			public Paint transform(Integer i) {
				// The JUNG edge id is looked up in the current model's `Edges`. Highlighted edges
				// are drawn red and all others black.
				if(ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult().getEdgesOfModel(currentModel).get(i).isHighlighted()) {
					return Color.red;
				}
				return Color.black;
			}
		};

		Transformer<Integer,Stroke> edgeStroke = new Transformer<Integer,Stroke>() {   	    	
			@Override  
			public Stroke transform(Integer i) {                
				// An edge touching a picked vertex at either end gets width 2 instead of 1, so the
				// connections of the selection stand out.
				Edge e = ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult().getEdgesOfModel(currentModel).get(i);
				if(vv.getPickedVertexState().isPicked(e.getFrom())) {
					return  new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);						
				} else if(vv.getPickedVertexState().isPicked(e.getTo())) {
					return  new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);						
				}
				return new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);
			}  
		};

		Transformer<Integer,Paint> vertexBorder = new Transformer<Integer,Paint>() {
			@Override
			public Paint transform(Integer i) {
				if(ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult().isVertexHighlighted(currentModel, i)) {
					return Color.red;
				}
				return Color.black;
			}
		};

		Transformer<Integer,Stroke> vertexStroke = new Transformer<Integer,Stroke>() {   	    	
			@Override  
			public Stroke transform(Integer i) {                
				// A vertex marked in the current model's highlighted vertices gets a red border
				// (see `vertexBorder`) that is also thicker, 3 instead of 1.5.
				if(ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult().isVertexHighlighted(currentModel, i)) {
					return  new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);						
				}
				return new BasicStroke((float) 1.5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);
			}  
		};

		Transformer<Integer,Paint> vertexBackground = new Transformer<Integer,Paint>() {
			@Override
			public Paint transform(Integer i) {
				// Picked vertices are filled yellow, and the rest white.
				if(vv.getPickedVertexState().isPicked(i)) {
					return Color.yellow;				
				}
				return Color.white;
			}
		};               

		// One paint transformer drives the edge line, the arrow outline and the arrow fill, so an
		// arrow head always has its edge's colour.
		vv.getRenderContext().setEdgeDrawPaintTransformer(edgePaint);
		vv.getRenderContext().setArrowDrawPaintTransformer(edgePaint);
		vv.getRenderContext().setArrowFillPaintTransformer(edgePaint);

		vv.getRenderContext().setEdgeArrowStrokeTransformer(edgeStroke);
		vv.getRenderContext().setEdgeStrokeTransformer(edgeStroke);

		vv.getRenderContext().setVertexDrawPaintTransformer(vertexBorder);
		vv.getRenderContext().setVertexStrokeTransformer(vertexStroke);
		vv.getRenderContext().setVertexFillPaintTransformer(vertexBackground);

		vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line());

	}

	/**
	 * Disposes old graph from previous visualization and creates a new 
	 * {@link DirectedSparseMultigraph} from the answer sets and the edges of the given model.
	 */
	public void update(int index) {
		
		// The edge keys come from `visResult` while the vertex count comes from the first
		// execution's result. Both must describe the same answer sets for the endpoints to exist.
		VisualizationResult visResult = ARVisConfig.getInstance().getRuntimeConfig().getExec2VisualizationResult();
		
		Result result = ARVisConfig.getInstance().getRuntimeConfig().getExec1Result();

		// remove current graph
		Object[] vertices = g.getVertices().toArray();
		// The vertices are copied to an array first, so removal does not modify the collection
		// being iterated. JUNG drops each vertex's incident edges with it, which leaves `g` empty.
		for(int i = 0; i < vertices.length; i++) {
			g.removeVertex((Integer) vertices[i]);
		}

		// add new graph
		int i;
		// Adds one vertex per answer set, numbered from 1. With 3 answer sets this gives vertices
		// 1, 2 and 3.
		for(i = 0; i < result.getAnswerSets().size(); i++) {
			g.addVertex(i + 1);
		}
		Edges edges = visResult.getEdgesOfModel(index);
		// `currentModel` is set before the edges are added and before `updateUI`, so the
		// transformers resolve these edge ids against the same model.
		this.currentModel = index;
		for(Integer key : edges.getAll()) {
			// The edge key doubles as the JUNG edge id. `generateEdges` only keeps endpoints in
			// 1..answer set count, so they match the vertices added above.
			g.addEdge(key, edges.get(key).getFrom(), edges.get(key).getTo(), EdgeType.DIRECTED);
		}

		vv.setAlignmentX(0.5f);
		vv.setAlignmentY(0.5f);
		vv.updateUI();
	}

	/**
	 * Layout using the {@link KKLayout} class of JUNG.
	 */
	public void layoutKK() {
		KKLayout<Integer, Integer> l = null;
		// An existing `KKLayout` is only resized to the viewer. Otherwise a new one is built on
		// `g` and stored, so a later call can reuse it.
		if (layout instanceof KKLayout) {
			l = (KKLayout<Integer, Integer>) layout;
			l.setSize(vv.getSize());
		} else {
			l = new KKLayout<Integer, Integer>(g);
			this.layout = l;
		}
		vv.setGraphLayout(l);

		l.setMaxIterations(1000);
		// Runs 500 layout steps synchronously before the repaint.
		for(int i = 0; i < 500; i++) {
			l.step();
		}
		vv.updateUI();
	}

	/**
	 * Layout using the {@link FRLayout} class of JUNG.
	 */
	public void layoutFR() {
		FRLayout<Integer, Integer> l = null;
		// Same reuse-or-replace rule as `layoutKK`, but for `FRLayout`.
		if (layout instanceof FRLayout) {
			l = (FRLayout<Integer, Integer>) layout;
			l.setSize(vv.getSize());
		} else {
			l = new FRLayout<Integer, Integer>(g);
			this.layout = l;
		}		
		vv.setGraphLayout(l);

		l.setMaxIterations(1000);
		for(int i = 0; i < 500; i++) {
			l.step();
		}
		vv.updateUI();
	}

	public VisualizationViewer<Integer, Integer> getVisualizationViewer() {
		return this.vv;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		updateColoredValueList();
	}

	public void updateColoredValueList() {

		// The first six distinct literals get these fixed colours. Each later literal gets a fresh
		// random colour, so those colours can change between calls.
		final Color[] colorArray = {
				Color.decode("#3F5D7D"), Color.decode("#279B61"), Color.decode("#008AB8"),
				Color.decode("#993333"), Color.decode("#CC3333"), Color.decode("#CC6699")};
		
		Object[] filter = jListPredicates.getSelectedValues();
		Map<String,Integer> occurrenceCount  = new HashMap<String,Integer>(); 
		Map<String,String> colorMap = new HashMap<String,String>();  

		int colorId = 0;

		List<AnswerSet> answerSets = ARVisConfig.getInstance().getRuntimeConfig().getExec1Result().getAnswerSets();
		// A literal whose picked-occurrence count equals this number appears in every picked
		// answer set.
		int numberOfSelected = vv.getRenderContext().getPickedVertexState().getPicked().size();

		// create occurrenceCount and color map
		for (AnswerSet model : answerSets) {	
			// The first pass covers all answer sets, not only the picked ones. Colours therefore
			// follow the order in which literals first appear, whatever the selection.
			List<String> literals = model.getFilteredLiterals(filter);
			for (String lit : literals) {
				if (!colorMap.containsKey(lit)) {			
					if(colorId < colorArray.length){
						colorMap.put(lit, GraphVisualization.toHexString(colorArray[colorId]));     						
					} else {
						colorMap.put(lit, GraphVisualization.toHexString(getNewRandomColor()));
					}
					colorId++;
				}
				// Picked vertices are vertex numbers, so an answer set is counted as picked when
				// its id equals its vertex number. Example: with 1 and 3 picked and p(a) in both,
				// the count for p(a) is 2. A literal seen only in unpicked sets stays at 0.
				if(vv.getRenderContext().getPickedVertexState().getPicked().contains(model.getId())) {
					if (occurrenceCount.containsKey(lit)) { 
						occurrenceCount.put(lit, occurrenceCount.get(lit) + 1); 
					} else {
						occurrenceCount.put(lit, 1);
					}
				} else {
					if (!occurrenceCount.containsKey(lit)) { 
						occurrenceCount.put(lit, 0); 
					}
				}								
			}
		}

		// build the HTML list of the picked answer sets; literals common to all of them are black
		StringBuffer formattedAS = new StringBuffer();
		formattedAS.append("<html><body style=\"font-family: ").append("SansSerif")
		.append("; font-size: ").append(11).append("pt;\">");

		// Lists the answer sets in the picked set's iteration order. Vertex i maps to list index
		// i-1, and the guard skips numbers beyond the list.
		for(Integer i : vv.getRenderContext().getPickedVertexState().getPicked()) {
			if(i <= answerSets.size()) {
				AnswerSet model = answerSets.get(i - 1);
				List<String> literals = model.getFilteredLiterals(filter);
				formattedAS.append("Answer: ").append(i).append("<br/>");		
				for (String lit : literals) {
					// Literals shared by all picked sets are written in black. The others keep
					// their own colour, which shows what distinguishes the selected answer sets.
					if(occurrenceCount.get(lit) == numberOfSelected) {
						formattedAS.append("<span style=\"color: ").append("black").append(";\">")
						.append(lit)
						.append("</span>")
						.append(". ");   						
					} else {
						formattedAS.append("<span style=\"color:").append(colorMap.get(lit)).append("\">")
						.append(lit)
						.append("</span>")
						.append(". ");   						
					}
				}
				formattedAS.append("<br/>");
			}
		}
		formattedAS.append("</body></html>");
		textPaneResult.setText(formattedAS.toString());

	}

	/**
	 * A random RGB colour is darkened with `Color.darker`, which tends to keep the text readable
	 * on a light background.
	 */
	private Color getNewRandomColor() {
		Random rand = new Random();
		int r = rand.nextInt(256);
		int g = rand.nextInt(256);
		int b = rand.nextInt(256);
		Color c = new Color(r, g, b);
		return c.darker();
	}


	/**
	 * Masking with 0xffffff drops the alpha byte, and short results are left-padded with zeros.
	 * Example: blue gives 0xff, which is "ff", which becomes "#0000ff".
	 */
	private static final String toHexString(Color colour) throws NullPointerException {
		String hexColour = Integer.toHexString(colour.getRGB() & 0xffffff);
		if (hexColour.length() < 6) {
			hexColour = "000000".substring(0, 6 - hexColour.length())  + hexColour;
		}
		return "#" + hexColour;
	}
}
