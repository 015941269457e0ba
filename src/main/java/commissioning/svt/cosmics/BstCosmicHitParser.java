/*
 * Reads a text listing of cosmic-ray events into Event, Layer and Strip objects and turns one
 * event's strips into BSThit objects. A line "*n" opens event n, and each line after it gives a
 * layer id followed by strip id and ADC pairs for that event. parseData appends to the public
 * events list, getHits converts one event, and toString writes the events back in the input format
 * so that main can check a round trip.
 */
package commissioning.svt.cosmics;

import geometryservicepretender.BSTgeometry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import trac.hit.BSThit;

public class BstCosmicHitParser {

  private class Strip {
    final int id;
    final int adc;
    Strip(int id, int adc) {
      this.id = id;
      this.adc = adc;
    }
  }
  private class Layer {
    final int id;
    final List<Strip> strips = new ArrayList<Strip>();
    Layer(int id) {
      this.id = id;
    }
  }
  public class Event {
    final int id;
    final List<Layer> layers = new ArrayList<Layer>();
    Event(int id) {
      this.id = id;
    }
  }
  /**
   * Filled in file order; parseData appends without clearing, so repeated calls accumulate events.
   */
  public final List<Event> events = new ArrayList<Event>();
  
  /**
   * Throws RuntimeException on any empty line, on a layer line before the first event, and on a
   * layer line whose token count is even or below 3: "3 57" (2 tokens) fails while "1 109 8 110 2"
   * (5) passes. Tokens are split on single spaces, so doubled spaces give empty tokens that
   * parseInt rejects. The finally block closes the reader even when parsing throws.
   */
  public void parseData(Reader r) {
    BufferedReader reader = new BufferedReader(r);
    try {
      String line;
      Event currentEvent = null;
      // lines starting with '*' open a new event
      Pattern pattern = Pattern.compile("^\\*.*$");
      while((line = reader.readLine()) != null) {
        line = line.trim();
        if(line.length() == 0) {
          throw new RuntimeException("Empty line");
        }
        if(pattern.matcher(line).matches()) {
          // A bare "*" leaves an empty string, which parseInt rejects.
          int eventId = Integer.parseInt(line.substring(1));
          currentEvent = new Event(eventId);
          events.add(currentEvent);
        } else {
          // layer id followed by (strip, adc) pairs
          String[] layerStrips = line.split(" ");
          if(layerStrips.length < 3 || (layerStrips.length-1)%2 != 0) {
            throw new RuntimeException("Bad layer line: " + line);
          }
          int layerId = Integer.parseInt(layerStrips[0]);
          Layer layer = new Layer(layerId);
          for(int i=1; i<layerStrips.length; i+=2) {
            int stripId = Integer.parseInt(layerStrips[i]);
            int adc = Integer.parseInt(layerStrips[i+1]);
            Strip strip = new Strip(stripId, adc);
            layer.strips.add(strip);
          }
          if(currentEvent == null) {
            throw new RuntimeException("Layer line before any event: " + line);
          }
          currentEvent.layers.add(layer);
        }
      }
    } catch (IOException e) {
      throw new RuntimeException("Could not read data");
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  
  public ArrayList<BSThit> getHits(BstCosmicHitParser.Event e) {
    ArrayList<BSThit> hits = new ArrayList<>();

    for (BstCosmicHitParser.Layer l : e.layers) {
      for (BstCosmicHitParser.Strip s : l.strips) {
        // maps the data layer index to the geometry layer
        int[] layerMap = new int[]{12,11,9,8,6,5,4,1};

        // Data layer ids 0 to 7 index layerMap, so layer 2 becomes 9 and layer 7 becomes 1; any
        // other id throws ArrayIndexOutOfBoundsException. Every hit gets 1 as its second argument.
        BSThit bsthit = new BSThit(layerMap[l.id], 1, s.id, s.adc);
        hits.add(bsthit);
      }
    }
    return hits;
  }
  
  
  
  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    for(Event e:events) {
      sb.append("*" + e.id + "\n");
      for(Layer l:e.layers) {
        sb.append(l.id);
        for(Strip s:l.strips) {
          sb.append(" " + s.id + " " + s.adc);
        }
        sb.append("\n");
      }
    }
    return sb.toString();
  }
  
  /**
   * With exactly one argument it parses that file; otherwise it parses the built-in sample and
   * compares toString with it, ignoring case, where every line, including events without layers,
   * ends in a newline. It then loads cosmics-test geometry and converts the first event, which
   * throws if no event was read.
   */
  public static void main(String[] args) {
    BstCosmicHitParser p = new BstCosmicHitParser();
    if(args.length == 1) {
      File file = new File(args[0]);
      try {
        Reader fr = new BufferedReader(new FileReader(file));
        p.parseData(fr);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return;
      }
    } else {
      String test = "*56919\n" +
          "0 78 8\n" + 
          "1 109 8 110 2 117 2 118 1\n" +
          "2 129 1 130 2\n" +
          "3 57 4\n" +
          "5 138 8\n" +
          "6 41 5\n" +
          "*56920\n" + 
          "*56921\n" + 
          "2 213 5\n" + 
          "4 27 5\n" + 
          "*56922\n";
      StringReader sr = new StringReader(test);
      p.parseData(sr);
      if(!p.toString().equalsIgnoreCase(test)) {
        System.err.println("Bad parsing");
      }
    }
    
    
    // the hits lie on the cosmic-ray test stand, as validation.BT_CosmicsAnalysis loads it
    BSTgeometry.isCosmicsTest = true;
    new BSTgeometry().LoadGeometry();
    p.getHits(p.events.get(0));
    
  }
  
  
}
