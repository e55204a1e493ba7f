package it.cynotro.mat.dlv.program.metadata.datatype;

import java.io.File;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class loads XML tables in order to build datatype structures for further casts.
 *
 */

public class LoadExternalType {
	
private DocumentBuilderFactory fabbrica;
private DocumentBuilder costruttore;
private Document documento;
private LinkedList<String> driver =  new LinkedList<String>();
private Structures structures;
	
private final String path;
private String in;
private String out;
private int precision;

private TermTypes data;
	
public LoadExternalType(String filename, Structures struct, String database){
		
// The mapping file is read relative to the working directory.
path = "DatatypeMapping/External/";
	try {
		
		data = new TermTypes();
		this.structures = struct;
		fabbrica = DocumentBuilderFactory.newInstance();
		fabbrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
		fabbrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		fabbrica.setExpandEntityReferences(false);
		costruttore = fabbrica.newDocumentBuilder();
		// Any failure here or in the loop is only printed, leaving the structures partly filled.
		documento = costruttore.parse(new File(path+filename));
		Element mappa;
		NodeList elencomap = documento.getElementsByTagName("map");
		
		/*
		 * The cycle fills the structures by linking the external types of the DBMS, keyed together with the
		 * database name, to their intern DLV relatives. It takes datatypes directly from the xml file.
		 */
		for(int i=0;i<elencomap.getLength(); i++){
			mappa = (Element) elencomap.item(i);
			in = mappa.getElementsByTagName("in").item(0).getTextContent();
			// Precision must be integer text; zero means the type has no precision and is stored
			// by key alone.
			precision = Integer.parseInt(mappa.getElementsByTagName("precision").item(0).getTextContent());
			out = mappa.getElementsByTagName("out").item(0).getTextContent();
			// The key is the external name followed by the database name; for example "VARCHAR"
			// with "db" gives "VARCHARdb".
			if(precision == 0)structures.putExternalType(in+database, out);
			else structures.putExternalType(in+database, precision, out);
		}
		
	} catch (Exception ex) {
		ex.printStackTrace();
		 }	
	}
}
